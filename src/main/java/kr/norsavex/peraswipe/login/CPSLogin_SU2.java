/*
 * Runs a sign-up step where the user may enter an optional referral ID before the stored user info
 * list is submitted to the server. onButtonClick normalises the input. An empty ID goes straight
 * to submitUserInfo, which fills blank entries of the "userInfo" preference list from the list
 * passed in the intent. An ID of four or more characters is first sent for checking with
 * buildIdCheckParams. Results come back through callback objects built in the constructor and
 * onCreate, each given this activity so it can read its fields; index 12 of the stored list is
 * sent as the id in every request.
 */
package kr.norsavex.peraswipe.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSLogin_SU2 extends AppCompatActivity {

    TextView beforeView;
    TextView idErrorView;
    EditText inputField;
    CpsCommonDialog noteDialog;
    String inputId;
    LoadingDialog loadingDialog = null;
    LoadingDialog requestDialog = null;
    /**
     * Set to false when the user submits without a referral ID and to true when a referral ID
     * check is sent.
     */
    boolean checkFlag;
    ResultCallback submitCallback = null;
    /**
     * List from the launching intent's "userInfo" extra; submitUserInfo reads it at the same
     * indices as the stored list, so it must be at least as long as that list.
     */
    ArrayList<String> intentUserInfo = null;
    boolean requesting = false;
    /**
     * Holds this instance so dialogs built elsewhere in the class can be given the activity as
     * their owner.
     */
    Activity activity = null;
    private ResultCallback idCheckCallback;
    private ResultCallback serverCallback;
    /**
     * Kept so onDestroy can dismiss the error dialog if it is still showing.
     */
    CpsCommonDialog errorDialog = null;
    //--------------------------------------------------------------------------------------------------------
    public CPSLogin_SU2()
    {
        checkFlag = false;
        activity = this;
        inputId = null;
        this.loadingDialog = null;
        this.requestDialog = null;
        this.submitCallback = null;
        this.intentUserInfo = null;
        this.errorDialog = null;
        // Both callbacks exist from construction on. CheckResultCallback receives the referral ID
        // check sent in onButtonClick, and SmsMenuCallback receives the request from
        // refreshCachedData.
        this.idCheckCallback = new CheckResultCallback(this);
        this.serverCallback = new SmsMenuCallback(this);
    }

    //--------------------------------------------------------------------------------------------------------
    final void refreshCachedData() {
        // Sends a request only when getNetworkType returns more than 0 and CommonConfig.storeItems
        // is null or empty, so a list that already has items is not requested again here. The
        // reply goes to serverCallback and the parameters come from buildSubmitParams.
        CommonUtils utils = new CommonUtils();

        int networkState = utils.getNetworkType(getApplicationContext());
        if (networkState > 0) {
            if (CommonConfig.storeItems == null) {
                ApiClient apiClient = new ApiClient(getApplicationContext(), serverCallback);
                apiClient.sendRequest(CPSCommon_JNI.getInstance().getWebURL(45), buildSubmitParams());
            } else if (CommonConfig.storeItems.size() <= 0) {
                ApiClient apiClient = new ApiClient(getApplicationContext(), serverCallback);
                apiClient.sendRequest(CPSCommon_JNI.getInstance().getWebURL(45), buildSubmitParams());
            }
        }
    }

    //--------------------------------------------------------------------------------------------------------
    final void subscribeTopics() {
        // Subscribes to messaging topics taken from the stored user info: the value at index 12, a
        // gender topic from index 4, a topic built from index 8 and a group topic from index 11.
        String topicName = "";
        CommonUtils utils = new CommonUtils();
        ArrayList<String> userinfo = null;

        userinfo = utils.getStringListPreference(getApplicationContext(), "userInfo");
        if (userinfo != null) {
            // The list needs at least 14 entries even though the highest index read here is 12; a
            // shorter or missing list subscribes to nothing.
            if (userinfo.size() > 13) {
                FirebaseMessaging.getInstance().subscribeToTopic(userinfo.get(12));

                // Topic for the user's gender.
                if ((userinfo.get(4)).equals("F")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("_Female");
                } else if ((userinfo.get(4)).equals("M")) {
                    // Values at index 4 other than "F" or "M" add no gender topic.
                    FirebaseMessaging.getInstance().subscribeToTopic("_Male");
                }

                // Keeps the first comma-separated part, turns spaces into underscores, cuts it
                // before any "(" and prefixes "_". For example "New York (US), NY" becomes "New
                // York (US)", then "New_York_(US)", then "New_York_", and finally "_New_York_".
                topicName = userinfo.get(8);
                String[] parts = topicName.split(",");
                topicName = parts[0];
                topicName = topicName.replace(" ", "_");
                if (topicName.contains("(")) {
                    topicName = topicName.split("\\(")[0];
                }
                topicName = "_" + topicName;

                FirebaseMessaging.getInstance().subscribeToTopic(topicName);

                // Values "1" to "5" each pick their own group topic, and any other value falls
                // back to the same topic as "1".
                switch (userinfo.get(11)) {
                    case "1":
                        FirebaseMessaging.getInstance().subscribeToTopic("_Peragon");
                        break;
                    case "2":
                        FirebaseMessaging.getInstance().subscribeToTopic("_Perabbit");
                        break;
                    case "3":
                        FirebaseMessaging.getInstance().subscribeToTopic("_Perasus");
                        break;
                    case "4":
                        FirebaseMessaging.getInstance().subscribeToTopic("_Peraffe");
                        break;
                    case "5":
                        FirebaseMessaging.getInstance().subscribeToTopic("_Peragle");
                        break;
                    default:
                        FirebaseMessaging.getInstance().subscribeToTopic("_Peragon");
                        break;
                }
            }
        }
    }
    //--------------------------------------------------------------------------------------------------------
    // Fill empty user info items from the intent data, then submit them.
    final void submitUserInfo() {
        // Walks the stored list and, for each blank entry, copies the entry at the same index of
        // intentUserInfo. If a blank entry has no intent value either, errorFlag is set and the
        // sign-up request is not sent.
        CommonUtils utils = new CommonUtils();
        ArrayList<String> Info = utils.getStringListPreference(getApplicationContext(), "userInfo");
        Boolean errorFlag = false;
        for (int i = 0; i < Info.size(); i++) {
            if (Info.get(i).length() <= 0) {
                if (intentUserInfo.get(i).length() > 0) {
                    Info.set(i, intentUserInfo.get(i));
                    // The list is saved again after every filled entry, so fills made before a
                    // failing index stay in storage even when the error dialog is shown.
                    utils.putStringList(getApplicationContext(), "userInfo", Info);

                    Logger.logDebug("CPSLogin_SU2", "The idx " + i + " is setted through intent data.");
                } else {
                    // Some data is empty. (not submitted yet.)
                    errorFlag = true;
                }
            }
        }

        if (errorFlag == false) {
            // The completed list is sent as the sign-up request, and its result reaches
            // submitCallback, which onCreate sets.
            utils.reqServerSignUp(getApplicationContext(), submitCallback, CPSCommon_JNI.getInstance().getWebURL(4), Info);
        } else {
            // Any loading dialog is closed before the error dialog appears; the error dialog's OK
            // button runs errorOkListener.
            if (this.loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            this.errorDialog = new CpsCommonDialog(activity, "Sorry,", "Data error occurred.", errorOkListener, "OK");
            this.errorDialog.show();
            this.errorDialog.addTextLine("Go back to the previous page.");

        }
    }

    /**
     * Created by the field initialiser, so it is in place before submitUserInfo can need it, even
     * though it is declared below that method.
     */
    private View.OnClickListener errorOkListener = new DismissAndFinishListener(this);

//--------------------------------------------------------------------------------------------------------
    public void showBonusNotice(){
        // noteDialog is created in onButtonClick, so this works only after a click has happened;
        // the two added lines continue the sentence passed to the dialog there.
        noteDialog.show();
        noteDialog.addStyledTextLine("receive bonus points. Bonus points are", "");
        noteDialog.addStyledTextLine("given only once per device.", "");
    }
//--------------------------------------------------------------------------------------------------------
    private View.OnClickListener noteOkListener = new ResendCodeClickListener(this);

    //--------------------------------------------------------------------------------------------------------
    public void onButtonClick(View view) {
        CommonUtils utils = new CommonUtils();
        // A new note dialog is built on every click, replacing the previous reference.
        noteDialog = new CpsCommonDialog(this, "NOTE", "This device has already been used to", noteOkListener, "OK");
        inputField = (EditText) findViewById(R.id.etId);
        idErrorView = (TextView) findViewById(R.id.tvIdErr);

        // The ID is lowercased and stripped of spaces before its length is checked. For example "
        // Ab 12 " becomes "ab12" and takes the check path.
        inputId = inputField.getText().toString().toLowerCase();
        inputId = inputId.replace(" ", ""); // remove any white spaces
        // Writing the normalised text back makes the field show exactly what will be checked or
        // sent.
        inputField.setText(inputId);

        if (inputId.length() == 0) { // No referral ID entered: submit directly.
            inputField.setBackgroundResource(R.drawable.xml_editview);
            idErrorView.setVisibility(View.INVISIBLE);

            checkFlag = false;

            // The returned dialog is not kept in loadingDialog, so the error path in
            // submitUserInfo and onDestroy do not dismiss it.
            LoadingDialog.createTimedProgressDialog(this, "", "", true, true, null, 2000);

            submitUserInfo();
        } else if (inputId.length() < 4) {
            inputField.setBackgroundResource(R.drawable.xml_editview_err);
            idErrorView.setVisibility(View.VISIBLE);
            idErrorView.setText(getText(R.string.id_Invalid));
        } else {
            // Returns without sending anything and leaves checkFlag unchanged when
            // utils.isWithinMillisSinceLast(2000) is true.
            if (utils.isWithinMillisSinceLast(2000)) return;

            checkFlag = true;
            // Any earlier request dialog reference is dropped, and the new one is kept in
            // requestDialog so onDestroy can dismiss it.
            if (this.requestDialog != null) this.requestDialog = null;
            this.requestDialog = LoadingDialog.createProgressDialog(this, "", "", true, true, null);

            ApiClient apiClient = new ApiClient(getApplicationContext(), this.idCheckCallback);
            // The reply goes to idCheckCallback; buildIdCheckParams reads inputId, which was set
            // above.
            apiClient.sendRequest(CPSCommon_JNI.getInstance().getWebURL(16), buildIdCheckParams());
        }
    }
    //--------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Null when the intent has no "userInfo" extra; submitUserInfo reads this list later.
        intentUserInfo = intent.getStringArrayListExtra("userInfo");

        // Keep screen size.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)getApplicationContext().getSystemService(CPSLogin_Activity.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // At 240 dpi the layout is used unchanged. At any other density, the first child of the
        // inflated root is given a height of 100 dp, converted by dpToPx, and the full screen
        // width in pixels before the view becomes the content.
        if (dm.densityDpi == 240) {
            setContentView(R.layout.cpslogin_su2);
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.cpslogin_su2, null);

            // The root of cpslogin_su2 must be a ViewGroup with at least one child, or the cast
            // and getChildAt(0) fail.
            ViewGroup linearLayoutSlideMenuContent = (ViewGroup)(((ViewGroup) v).getChildAt(0));
            ViewGroup.LayoutParams lp = linearLayoutSlideMenuContent.getLayoutParams();

            CommonUtils utils = new CommonUtils();
            utils.dpToPx(getApplicationContext(), 100);
            lp.height = utils.dpToPx(getApplicationContext(), 100);
            lp.width = width;
            Logger.logDebug("CPSLogin_SU2", "lp.height : " + lp.height);
            linearLayoutSlideMenuContent.setLayoutParams(lp);
            setContentView(v);
        }

        beforeView = (TextView) findViewById(R.id.tvBefore);
        // Tapping tvBefore closes this screen through Su2FinishClickListener.
        beforeView.setOnClickListener(new Su2FinishClickListener(this));

        inputField = (EditText) findViewById(R.id.etId);
        // Every edit of the ID field passes through AlphanumericFilter.
        inputField.setFilters(new InputFilter[]{new AlphanumericFilter()});

        LinearLayout relativeLayoutMainContent = (LinearLayout) findViewById(R.id.llBackground);
        // A tap on the background layout hides the soft keyboard.
        relativeLayoutMainContent.setOnClickListener(new HideKeyboardClickListener(this));

        // Must be set before submitUserInfo runs, because that method passes this callback to the
        // sign-up request.
        submitCallback = new MemberRegisterCallback(this);
    }

    //--------------------------------------------------------------------------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses and clears each dialog this activity still holds a reference to, so none is
        // left showing after the activity is gone.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (requestDialog != null) {
            requestDialog.dismiss();
            requestDialog = null;
        }

        if (this.errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

//--------------------------------------------------------------------------------------------------------
    protected Map<String, String> buildIdCheckParams() {
        // The id (index 12), the device id (index 14) and the app version code are each encrypted
        // with AesCrypto and hex-encoded, while refId is sent as plain text.
        Map<String, String> params = new HashMap<>();

        // An empty ID would be sent as "-"; onButtonClick only calls this with four or more
        // characters.
        String referId = inputId.length() > 0 ? inputId : "-";

        AesCrypto crypto = new AesCrypto();
        CommonUtils utils = new CommonUtils();

        // The stored list needs at least 15 entries here, because index 14 is read.
        ArrayList<String> userinfo = utils.getStringListPreference(getApplicationContext(), "userInfo");

        params.put("id", crypto.toHexString(crypto.encryptString(userinfo.get(12))));
        params.put("refId", referId);
        params.put("devId", crypto.toHexString(crypto.encryptString(userinfo.get(14))));
        params.put("version", crypto.toHexString(crypto.encryptString(utils.getAppVersionCode(getApplicationContext()))));

        return params;
    }
//--------------------------------------------------------------------------------------------------------
    protected Map<String, String> buildSubmitParams() {
        // Uses the same encryption as buildIdCheckParams, but the device id comes from
        // getDeviceId2 instead of the stored list and no refId is sent. In this class only
        // refreshCachedData uses these parameters.
        Map<String, String> params = new HashMap<>();

        CommonUtils utils = new CommonUtils();
        AesCrypto crypto = new AesCrypto();

        ArrayList<String> userinfo = utils.getStringListPreference(getApplicationContext(), "userInfo");
        String deviceId = utils.getDeviceId2(getApplicationContext());

        params.put("id", crypto.toHexString(crypto.encryptString(userinfo.get(12))));
        params.put("devId", crypto.toHexString(crypto.encryptString(deviceId)));
        params.put("version", crypto.toHexString(crypto.encryptString(utils.getAppVersionCode(getApplicationContext()))));

        return params;
    }

    //--------------------------------------------------------------------------------------------------------
    protected class AlphanumericFilter implements InputFilter{
        /**
         * The inserted text in source is kept when it equals "" or matches ^[a-z0-9]+$ in full.
         * Otherwise a toast is shown and an empty string is returned, which drops the insertion.
         * For example "ab1" is kept, while "A" or "a b" is rejected as a whole.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[a-z0-9]+$");
            if (source.equals("") || ps.matcher(source).matches()){
                return source;
            }
            Toast.makeText(getApplicationContext(), getString(R.string.err_not_letters_number),Toast.LENGTH_SHORT).show();
            return "";
        }
    }
//--------------------------------------------------------------------------------------------------------
}

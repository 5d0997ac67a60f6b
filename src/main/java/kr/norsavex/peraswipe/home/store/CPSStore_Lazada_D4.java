/*
 * Runs the confirmation screen for a Lazada voucher redemption and sends the redeem request once a
 * phone login confirms the user. onCreate reads the StoreUserInfo extra "pointItem" and builds a
 * read-only summary plus one editable row, and wires the two buttons to listener classes. Phone
 * login results arrive through the onLogin* callbacks. On success the logged-in number is checked
 * against the stored one, then a progress dialog is shown and the request goes out with the
 * callback field as its handler. The dialogs built by createDialogs are shared fields that those
 * callbacks show and that onDestroy dismisses.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CPSFAKActivity;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.home.InviteDialog;

/**
 * Peso store Lazada D4 activity.
 */
public class CPSStore_Lazada_D4 extends CPSFAKActivity {
    private final String tag = CPSStore_Lazada_D4.class.getSimpleName();

    private View contentView = null;
    /**
     * Carries the selected peso amount in its user name, the points to spend, and the recipient
     * email in its name; both the form and buildRequestParams read these.
     */
    StoreUserInfo pointItem = null;
    CommonUtils prefs = new CommonUtils();
    LoadingDialog progressDialog = null;

    public CpsCommonDialog loadDialog = null;
    /**
     * Static, so one flag is shared by every instance of this screen; each failure path of the
     * login flow shown here sets it back to false.
     */
    static boolean requesting;
    InviteDialog inviteDialog = null;

    CpsCommonDialog loadFailedDialog = null;
    public CpsCommonDialog numberFailedDialog = null;
    public CpsCommonDialog smsNotReceivedDialog = null;
    public CpsCommonDialog notifyDialog = null;

    /**
     * Kept as a field so the order-confirmation input row can be reached after setupViews returns.
     */
    LinearLayout orderView;
    /**
     * Sent unencrypted as the "soEmail" parameter; it stays an empty string until something
     * assigns it.
     */
    String soEmail = "";

    @Override
    public void onLoginCancelled() {
        super.onLoginCancelled();

        requesting = false;
        // Shows the SMS-not-received dialog only once createDialogs has built it and the activity
        // is not finishing, since showing a dialog on a finishing activity can fail.
        if (smsNotReceivedDialog != null && !isFinishing()) smsNotReceivedDialog.show();
    }

    @Override
    public void onLoginError() {
        super.onLoginError();

        requesting = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpsstore_lazada_d4_root);

        // Must be set before setupViews and buildRequestParams run, because both read pointItem
        // without a null check.
        pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");

        setupViews();
        setupButtons();
    }

    @Override
    protected void onDestroy() {
        // notifyDialog is dismissed through dismissNotifyDialog.
        super.onDestroy();
        // Each dialog is dismissed and its field set to null, so the activity is not leaked
        // through an open window. Dialogs that createDialogs never built are still null and are
        // skipped.
        dismissNotifyDialog();

        if(loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }

        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if(inviteDialog != null) {
            inviteDialog.dismiss();
            inviteDialog = null;
        }

        if(loadFailedDialog != null) {
            loadFailedDialog.dismiss();
            loadFailedDialog = null;
        }

        if(smsNotReceivedDialog != null) {
            smsNotReceivedDialog.dismiss();
            smsNotReceivedDialog = null;
        }

        if(numberFailedDialog != null) {
            numberFailedDialog.dismiss();
            numberFailedDialog = null;
        }
    }

    /**
     * Also used outside onDestroy so that callers can close the notify dialog and drop its
     * reference in one step.
     */
    final void dismissNotifyDialog() {
        if(notifyDialog != null) {
            notifyDialog.dismiss();
            notifyDialog = null;
        }
    }

    private void setupViews() {
        LayoutInflater inflater;
        View v;
        LinearLayout rootLayout;

        // background layout
        rootLayout = (LinearLayout) findViewById(R.id.llStoreLazadaD4Root);

        // Add back button to the first position of background layout
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackButton(v);
        rootLayout.addView(v);

        // Set contents's root in Scroll~
        contentView = inflater.inflate(R.layout.cpsstore_d4_layout, null);

        // text rows
        final LinearLayout llInfo = (LinearLayout) contentView.findViewById(R.id.llD4Info);
        StoreFormLayoutBuilder formBuilder = new StoreFormLayoutBuilder(getApplicationContext());
        // Builds the amount text from the peso label stored in the user name. A label of "100"
        // becomes "P100" followed by the store_d3_peso_float suffix.
        final String peso = "P" + pointItem.getUserName() + getString(R.string.store_d3_peso_float);
        llInfo.addView(formBuilder.buildTextRow(getString(R.string.load_dialog_load_contents3), peso));
        llInfo.addView(formBuilder.buildTextRow(getString(R.string.store_d4_lazada_recipient_email), pointItem.getName()));

        ArrayList<String> arrList = prefs.getStringListPreference(getApplicationContext(), "userInfo");
        // Element 6 of the stored "userInfo" list becomes the default text of the
        // order-confirmation edit row. The list must hold at least 7 entries, or get throws
        // IndexOutOfBoundsException.
        final String soDefault = arrList.get(6);

        // edit rows
        orderView = formBuilder.buildEditRow(getString(R.string.store_d4_order_confirmation), soDefault);
        llInfo.addView(orderView);

        // Contents layout
        ((TextView) contentView.findViewById(R.id.tvStoreD4_btnT1)).setText(getString(R.string.store_d4_note_lazada1));
        ((TextView) contentView.findViewById(R.id.tvStoreD4_btnT2)).setText(getString(R.string.store_d4_note_lazada2));
        ((TextView) contentView.findViewById(R.id.tvStoreD4_btnT3)).setText(getString(R.string.store_d4_note_lazada3));

        // Add contents to center of background
        rootLayout.addView(contentView);
    }

    private void setupBackButton(View parent) {
        TextView tv;
        ImageButton ibBack;

        ibBack = (ImageButton) parent.findViewById(R.id.ibBack);
        ibBack.setVisibility(View.GONE);
        tv = (TextView) parent.findViewById(R.id.tvStoreBack);
        tv.setText(getString(R.string.store_back_lazada_title));
    }

    private void setupButtons() {
        ((Button) contentView.findViewById(R.id.btnStoreD4_B1))
                .setOnClickListener(new LazadaCloseClickListener(this));
        ((Button) contentView.findViewById(R.id.btnStoreD4_B2))
                .setOnClickListener(new LazadaSubmitClickListener(this));
    }

    protected Map<String, String> buildRequestParams() {
        // build the paramater
        Map<String, String> params = new HashMap<String, String>();

        // One AesCrypto instance encrypts every value. Each encrypted result is hex-encoded with
        // toHexString before it goes into the map.
        AesCrypto aesCrypto = new AesCrypto();
        CommonUtils prefs = new CommonUtils();
        ArrayList<String> arr = prefs.getStringListPreference(getApplicationContext(), "userInfo");
        String devId = prefs.getDeviceId2(getApplicationContext());
        String pw = arr.get(13);
        String phoneNumber = arr.get(5);
        String userId = arr.get(12);

        // The key comes from the JNI helper, fed the same hex-encrypted user id that goes out as
        // "id". It is then encrypted and hex-encoded again before it is put into the map.
        String key = CPSCommon_JNI.getInstance().getSavePtsEncrypt(aesCrypto.toHexString(aesCrypto.encryptString(userId)));

        // SO_EMAIL : soEmail
        params.put("id", aesCrypto.toHexString(aesCrypto.encryptString(userId)));
        params.put("devId", aesCrypto.toHexString(aesCrypto.encryptString(devId)));
        params.put("point", aesCrypto.toHexString(aesCrypto.encryptString(String.valueOf(pointItem.getPoints()))));
        params.put("amt", aesCrypto.toHexString(aesCrypto.encryptString(pointItem.getUserName())));
        params.put("rPhone", aesCrypto.toHexString(aesCrypto.encryptString(phoneNumber)));
        // rEmail and soEmail are the only two parameters sent as plain strings. Every other value
        // is AES-encrypted and hex-encoded.
        params.put("rEmail", pointItem.getName());
        params.put("soEmail", soEmail);
        params.put("version", aesCrypto.toHexString(aesCrypto.encryptString(prefs.getAppVersionCode(getApplicationContext()))));
        params.put("pw", aesCrypto.toHexString(aesCrypto.encryptString(pw)));
        params.put("key", aesCrypto.toHexString(aesCrypto.encryptString(key)));
        params.put("manufacturer", aesCrypto.toHexString(aesCrypto.encryptString(Build.MANUFACTURER)));
        params.put("model", aesCrypto.toHexString(aesCrypto.encryptString(Build.MODEL)));

        return params;
    }

    /**
     * Check if email is valid or not
     * @param s email string to check
     * @return true if email is valid, otherwise false
     */
    boolean isValidEmail(String s) {
        // An empty string fails with error 7 before the pattern is tried; s must be non-null,
        // since length() is called on it.
        if(s.length() == 0) {
            showError(7);
            return false;
        }

        // Uses the platform EMAIL_ADDRESS pattern on the whole string via matches(), so extra
        // characters before or after an address make it fail with error 7's sibling code 6.
        if(!android.util.Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
            showError(6);
            return false;
        }

        return true;
    }

    private void showError(int nErr) {
        TextView text = (TextView)findViewById(R.id.tvStoreD4_btnT4);

        switch(nErr) {
            case 6:
                text.setText(getString(R.string.store_d3_note_err6));
                break;
            case 7:
                text.setText(getString(R.string.store_d3_note_err7));
                break;
            // Any code other than 6 or 7 leaves the previous text in place, but the view below is
            // still made visible.
            default:
                break;
        }

        text.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoginSuccess(com.facebook.accountkit.Account result) {
        String userPhoneNumber = "";
        if (result != null) {
            // Drops the first three characters of the account's phone number string and prepends
            // "0". A 13-character string becomes 11 characters, so it can be compared with the
            // stored number and sliced by the formatting below. A null result leaves the number
            // empty, so any stored number counts as a mismatch.
            userPhoneNumber = "0" + result.getPhoneNumber().toString().substring(3);
        }

        // Check registered number
        ArrayList<String> arr = prefs.getStringListPreference(getApplicationContext(), "userInfo");
        String phoneNumber = arr.get(5);
        // A mismatch ends the flow here: the request is not sent, and the number-failed dialog
        // shows the stored number.
        if(phoneNumber != null && !phoneNumber.equals(userPhoneNumber)) {
            requesting = false;

            // Splits an 11-digit number into groups of 4, 3 and 4. For example, "09171234567"
            // becomes "0917 123 4567". The stored value needs at least 11 characters, or substring
            // throws.
            String pn = phoneNumber.substring(0, 4) + " " + phoneNumber.substring(4, 7) + " " + phoneNumber.substring(7, 11);
            numberFailedDialog.show();
            numberFailedDialog.addColoredTextLine(pn, "", "15", "424242", "center");
            return ;
        }

        if(progressDialog != null)
            progressDialog = null;
        // The old reference is simply replaced here and is not dismissed. The new dialog is later
        // dismissed by onDestroy.
        progressDialog = LoadingDialog.createProgressDialog(this,"","",true,true,null);

        // Request redeem to the server
        CPSCommon_JNI jniHelper = CPSCommon_JNI.getInstance();
        // The result is delivered to the callback field, a LazadaRedeemResponseHandler bound to
        // this activity.
        prefs.requestUrl_getSavedPoint(getApplicationContext(), callback, jniHelper.getWebURL(37));
    }

    /**
     * These handler and listener fields are created with the instance, before onCreate, so they
     * already exist when createDialogs passes them to the dialogs.
     */
    private ResultCallback callback = new LazadaRedeemResponseHandler(this);
    ResultCallback responseListener = new LazadaResultCallback(this);

    private View.OnClickListener loadFailedListener = new LazadaDialogDismissListener(this);
    private View.OnClickListener loadCancelListener = new LazadaSmsOkListener(this);
    private View.OnClickListener loadRetryListener = new LazadaDialogCloseListener(this);

    private View.OnClickListener numberFailedListener = new LazadaPendingDialogListener(this);

    private View.OnClickListener smsCancelListener = new LazadaD4SupportClickListener(this);
    private View.OnClickListener smsRetryListener = new DialogDismissClickListener(this);

    private View.OnClickListener notifyListener = new ExitAppClickListener(this);

    /**
     * Builds all six dialogs at once and overwrites any previous instances. Until it runs, every
     * dialog field is null, and the show and dismiss calls elsewhere depend on null checks or on
     * this having run first.
     */
    final void createDialogs() {
        loadDialog = new CpsCommonDialog(CPSStore_Lazada_D4.this,
                getString(R.string.load_dialog_load_v217_contents1), getString(R.string.load_dialog_load_v217_contents2),
                loadRetryListener, loadCancelListener,
                getString(R.string.dialog_cancel), getString(R.string.dialog_ok));

        inviteDialog = new InviteDialog(this, getString(R.string.invite_dialog_title_sodexo), true, getString(R.string.invite_dialog_content2));
        inviteDialog.setOnDismissListener(new LazadaDismissListener(this));

        loadFailedDialog = new CpsCommonDialog(CPSStore_Lazada_D4.this,
                getString(R.string.load_dialog_failed_title), getString(R.string.load_dialog_failed_contents),
                loadFailedListener, getString(R.string.dialog_ok));

        numberFailedDialog = new CpsCommonDialog(CPSStore_Lazada_D4.this,
                getString(R.string.load_dialog_number_failed_title), getString(R.string.load_dialog_failed_contents2),
                numberFailedListener, getString(R.string.dialog_ok));

        smsNotReceivedDialog = new CpsCommonDialog(CPSStore_Lazada_D4.this,
                getString(R.string.dialog_d4_not_received_sms_title), getString(R.string.dialog_d4_not_received_sms),
                smsRetryListener, smsCancelListener,
                getString(R.string.dialog_cancel), getString(R.string.dialog_ok));

        notifyDialog = new CpsCommonDialog(CPSStore_Lazada_D4.this,
                getString(R.string.load_dialog_notify_title),
                getString(R.string.load_dialog_notify_contents),
                notifyListener, getString(R.string.dialog_ok));
    }
}

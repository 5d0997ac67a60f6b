/*
 * Shows the confirmation screen for a load purchase and checks the user's phone before the
 * purchase goes ahead. onCreate reads the stored number from the "userInfo" string list and the
 * StoreUserInfo passed as the "pointItem" extra, then builds the summary rows and the two buttons.
 * Phone check results arrive through the onLogin callbacks inherited from CPSFAKActivity. A
 * matching number starts a saved-point request answered through verifyListener, while a mismatch
 * or a cancellation shows one of the SMS dialogs. sendLoadRequest posts the redeem request through
 * Volley, and onDestroy dismisses every dialog still held.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CPSFAKActivity;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.RequestManager;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSStore_Load_D4 extends CPSFAKActivity {
    private final String tag = "CPSStore_Load_D4";
    private View d4Layout = null;
    StoreUserInfo pointItem = null;
    CommonUtils prefs = new CommonUtils();
    LoadingDialog progressDialog = null;
    public CpsCommonDialog loadDialog = null;
    public CpsCommonDialog failedDialog = null;
    public CpsCommonDialog numberFailedDialog = null;
    public CpsCommonDialog notReceivedDialog = null;
    public CpsCommonDialog notifyDialog = null;
    String phoneNumber = null;
    /**
     * Static, so every instance of this screen shares one value; the login mismatch, cancel and
     * error paths below all reset it to false.
     */
    static boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_load_d4_root);
        ArrayList<String> userInfo = prefs.getStringListPreference(getApplicationContext(), "userInfo");
        // Index 5 holds the stored phone number that onLoginSuccess compares against, so the list
        // must have at least six entries or get throws.
        phoneNumber = userInfo.get(5);
        // pointItem must be present, because setupLayout dereferences it straight away.
        pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");
        setupLayout();
        setupButtons();
        // The not-received dialog must exist for a phone check that is cancelled before any success.
        initSmsDialogs();
    }

    private void setupButtons() {
        Button btnClose = (Button) d4Layout.findViewById(R.id.btnStoreD4_B1);
        btnClose.setOnClickListener(new LoadCloseClickListener(CPSStore_Load_D4.this));
        Button btnNext = (Button) d4Layout.findViewById(R.id.btnStoreD4_B2);
        btnNext.setOnClickListener(new LoadStartClickListener(CPSStore_Load_D4.this));
    }

    private void setupLayout() {
        // Setup Layout
        LinearLayout llRoot = (LinearLayout) findViewById(R.id.llStoreLoadD4Root);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both views are inflated without a parent and appended to llRoot in turn, so the back bar
        // added first sits above the d4 content.
        View backLayout = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackBar(backLayout);
        llRoot.addView(backLayout);
        d4Layout = inflater.inflate(R.layout.cpsstore_d4_layout, null);
        LinearLayout llD4Info = (LinearLayout) d4Layout.findViewById(R.id.llD4Info);
        StoreFormLayoutBuilder storeFormLayoutBuilder = new StoreFormLayoutBuilder(getApplicationContext());
        // getUserName holds the peso label: "100" gives "P100" followed by the store_d3_peso_float text.
        String pt = "P" + pointItem.getUserName() + getString(R.string.store_d3_peso_float);
        llD4Info.addView(storeFormLayoutBuilder.buildTextRow(getString(R.string.load_dialog_load_contents3), pt));
        String phone = pointItem.getTitle();
        llD4Info.addView(storeFormLayoutBuilder.buildTextRow(getString(R.string.store_d3_cellphone), phone));
        TextView tvStoreD3TxtBtnT1 = (TextView) d4Layout.findViewById(R.id.tvStoreD4_btnT1);
        tvStoreD3TxtBtnT1.setText(getString(R.string.store_d4_note_load1));
        TextView tvStoreD3TxtBtnT2 = (TextView) d4Layout.findViewById(R.id.tvStoreD4_btnT2);
        tvStoreD3TxtBtnT2.setText(getString(R.string.store_d4_note_load2));
        TextView tvStoreD3TxtBtnT3 = (TextView) d4Layout.findViewById(R.id.tvStoreD4_btnT3);
        tvStoreD3TxtBtnT3.setVisibility(View.GONE);
        llRoot.addView(d4Layout);
    }

    /**
     * Hides the back arrow and sets the load title text on the shared back-bar layout.
     */
    private void setupBackBar(View backLayout) {
        ((ImageButton) backLayout.findViewById(R.id.ibBack)).setVisibility(View.GONE);
        TextView tvStoreBack = (TextView) backLayout.findViewById(R.id.tvStoreBack);
        tvStoreBack.setText(getString(R.string.store_back_load_title));
    }

    /**
     * Posts request as the body of an OtpRedeemRequest to url, on the Volley queue that
     * RequestManager keeps for the url's host; the caller's listener is handed to both the success
     * and the error wrapper.
     */
    public void sendLoadRequest(Context context, ResultCallback listener, String url, String request) {
        com.android.volley.Request<String> stringRequest;
        com.android.volley.RequestQueue requestQueue = RequestManager.getInstance(context, Uri.parse(url).getHost()).getQueue();
        // method 1: POST
        stringRequest = new OtpRedeemRequest(CPSStore_Load_D4.this, 1, url, new LoadSuccessListener(CPSStore_Load_D4.this, listener),
                new LoadErrorListener(CPSStore_Load_D4.this, listener), request);
        // 70000 ms timeout, zero retries and multiplier 1.0, so there is a single attempt that can
        // wait up to 70 seconds before Volley reports an error.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(70000, 0, 1.0F));
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the confirmation, failure and notify dialogs; until this runs, loadDialog,
     * failedDialog and notifyDialog stay null, which is why onDestroy tests each one for null.
     */
    final void initDialogs() {
        loadDialog = new CpsCommonDialog(CPSStore_Load_D4.this, getString(R.string.load_dialog_load_v217_contents1), getString(R.string.load_dialog_load_v217_contents2),
                loadYesListener, loadNoListener, getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
        failedDialog = new CpsCommonDialog(CPSStore_Load_D4.this, getString(R.string.load_dialog_failed_title), getString(R.string.load_dialog_failed_contents), failedListener, getString(R.string.dialog_ok));
        notifyDialog = new CpsCommonDialog(CPSStore_Load_D4.this, getString(R.string.load_dialog_notify_title), getString(R.string.load_dialog_notify_contents), notifyListener, getString(R.string.dialog_ok));
    }

    /**
     * These listener fields are created with the instance, before onCreate, so they already exist
     * when initDialogs or initSmsDialogs passes them to a dialog.
     */
    private View.OnClickListener loadNoListener = new LoadPhoneClickListener(this);

    private View.OnClickListener loadYesListener = new LoadDialogCloseListener(this);

    private View.OnClickListener failedListener = new LoadD4PrimaryDialogClickListener(this);

    private View.OnClickListener numberFailedListener = new LoadD4SecondaryDialogClickListener(this);

    private View.OnClickListener notifyListener = new LoadD4FinishClickListener(this);

    /**
     * Clears the field after dismissing, so a repeated call, such as the one from onDestroy, does
     * nothing.
     */
    final void dismissNotifyDialog() {
        if (notifyDialog != null) {
            notifyDialog.dismiss();
            notifyDialog = null;
        }
    }

    /**
     * verifyListener receives the reply to the saved-point request sent at the end of
     * onLoginSuccess.
     */
    private ResultCallback verifyListener = new LoadOtpCallback(this);
    ResultCallback smsListener = new LoadResponseHandler(this);

    private View.OnClickListener notReceivedCancelListener = new SmsVerificationClickListener(this);
    private View.OnClickListener notReceivedOkListener = new DismissDialogClickListener(this);

    /**
     * This runs when the screen is made and on every login success, so each call replaces both
     * dialogs with new ones.
     */
    private void initSmsDialogs() {
        numberFailedDialog = new CpsCommonDialog(CPSStore_Load_D4.this, getString(R.string.load_dialog_number_failed_title), getString(R.string.load_dialog_failed_contents2), numberFailedListener, getString(R.string.dialog_ok));
        notReceivedDialog = new CpsCommonDialog(this, getString(R.string.dialog_d4_not_received_sms_title),
                getString(R.string.dialog_d4_not_received_sms), notReceivedOkListener, notReceivedCancelListener, getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
    }

    @Override
    public void onLoginSuccess(com.facebook.accountkit.Account result) {
        // Initialize error dialogs
        initSmsDialogs();
        // Check if entered number matches that saved from registration
        String userNum = "";

        // A null result leaves userNum empty, so any stored number then fails the comparison
        // below.
        if (result != null) {
            userNum = result.getPhoneNumber().toString();
            // Drops the first three characters of the account's number and puts a 0 in front: a
            // 13-character value keeps its last ten characters and becomes 11 characters, the
            // length the formatter below needs.
            userNum = "0" + userNum.substring(3);
        }

        // With no stored number the comparison is skipped and the saved-point request is sent
        // directly.
        if (phoneNumber != null) {
            if (phoneNumber != null && !phoneNumber.equals(userNum)) {
                paused = false;
                // Splits the stored number 4-3-4 for display, so "09171234567" becomes "0917 123
                // 4567"; a stored number shorter than 11 characters makes substring throw.
                String num = phoneNumber.substring(0, 4) + " " + phoneNumber.substring(4, 7) + " " + phoneNumber.substring(7, 11);
                numberFailedDialog.show();
                numberFailedDialog.addColoredTextLine(num, "", "15", "424242", "center");
                return;
            }
        }
        // The progress dialog is only created while the activity is not finishing, but the request
        // below is sent either way.
        if (!isFinishing()) {
            progressDialog = LoadingDialog.createProgressDialog(CPSStore_Load_D4.this, "", "", true, true, null);
        }
        prefs.requestUrl_getSavedPoint(getApplicationContext(), verifyListener, CPSCommon_JNI.getInstance().getWebURL(37));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog is dismissed and its field cleared; the null checks cover dialogs that were
        // never built or were already released.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }

        if (failedDialog != null) {
            failedDialog.dismiss();
            failedDialog = null;
        }

        if (numberFailedDialog != null) {
            numberFailedDialog.dismiss();
            numberFailedDialog = null;
        }
        if (notReceivedDialog != null) {
            notReceivedDialog.dismiss();
            notReceivedDialog = null;
        }

        dismissNotifyDialog();
    }

    @Override
    public void onLoginCancelled() {
        super.onLoginCancelled();
        paused = false;
        // The not-received dialog is skipped once the activity is finishing, when a dialog window
        // can no longer be attached to it.
        if (notReceivedDialog != null && !isFinishing()) notReceivedDialog.show();
    }

    @Override
    public void onLoginError() {
        super.onLoginError();
        paused = false;
    }
}

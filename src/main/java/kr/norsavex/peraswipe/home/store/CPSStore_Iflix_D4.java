/*
 * Shows the confirmation step of a store redemption: a form with the chosen amount, a phone row
 * and an editable e-mail row prefilled from the stored userInfo list, plus finish and redeem
 * buttons. onCreate reads pointItem from the intent before initViews and bindButtons, which both
 * depend on it and on d4Layout. When a login through the base activity succeeds, the logged-in
 * number is compared with entry 5 of userInfo; a mismatch shows numberFailedDialog, while a match
 * shows a loading dialog and requests saved points through webCallback. buildParams assembles the
 * encrypted request body, and onDestroy dismisses every dialog this screen holds.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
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

public class CPSStore_Iflix_D4 extends CPSFAKActivity {
    LinearLayout emailRow;
    public CpsCommonDialog loadDialog = null;
    private final String tag = "CPSStore_Iflix_D4";
    private View d4Layout = null;
    StoreUserInfo pointItem = null;
    CommonUtils prefs = new CommonUtils();
    LoadingDialog loadingDialog = null;
    InviteDialog inviteDialog = null;
    CpsCommonDialog loadFailedDialog = null;
    public CpsCommonDialog numberFailedDialog = null;
    public CpsCommonDialog notReceivedSmsDialog = null;
    public CpsCommonDialog notifyDialog = null;
    /**
     * Static, so one flag is shared by every instance of this screen; the login callbacks below
     * clear it on cancel, on error and on a phone number mismatch.
     */
    static boolean requestPending = false;
    /**
     * Sent unchanged as the soEmail body parameter, the only value in buildParams that is not
     * passed through AesCrypto.
     */
    String soEmail = "";
    /**
     * The callbacks and click listeners below are created with this activity at construction time,
     * so they already exist when createDialogs hands them to the dialogs.
     */
    private ResultCallback webCallback = new IflixOtpResponseHandler(this);
    ResultCallback dialogCallback = new IflixBalanceResponseHandler(this);
    private View.OnClickListener loadCancelListener = new IflixPhoneClickListener(this);
    private View.OnClickListener loadOkListener = new IflixDismissClickListener(this);
    private View.OnClickListener numberFailedListener = new IflixDialogDismissClickListener(this);
    private View.OnClickListener smsCancelListener = new SmsHelpClickListener(this);
    private View.OnClickListener smsResendListener = new IflixD4DialogCloseListener(this);
    private View.OnClickListener loadFailedListener = new IflixDialogCloseListener(this);
    private View.OnClickListener notifyListener = new IflixExitAllClickListener(this);

    /**
     * The null check makes a second call a no-op, so onDestroy can call this even if the dialog
     * was never built or is already gone.
     */
    final void dismissNotifyDialog() {
        if (this.notifyDialog != null) {
            this.notifyDialog.dismiss();
            this.notifyDialog = null;
        }
    }

    /**
     * Builds every dialog at once with its title, text and listeners; until this runs the dialog
     * fields stay null, and the null checks in the login callbacks and onDestroy rely on that.
     */
    final void createDialogs() {
        this.loadDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_load_v217_contents1), getString(R.string.load_dialog_load_v217_contents2), this.loadOkListener, this.loadCancelListener, getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
        this.inviteDialog = new InviteDialog(this, getString(R.string.invite_dialog_title_sodexo), true, getString(R.string.invite_dialog_content2));
        this.inviteDialog.setOnDismissListener(new IflixDismissListener(this));
        this.loadFailedDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_failed_title), getString(R.string.load_dialog_failed_contents), this.loadFailedListener, getString(R.string.dialog_ok));
        this.numberFailedDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_number_failed_title), getString(R.string.load_dialog_failed_contents2), this.numberFailedListener, getString(R.string.dialog_ok));
        this.notReceivedSmsDialog = new CpsCommonDialog(this, getString(R.string.dialog_d4_not_received_sms_title), getString(R.string.dialog_d4_not_received_sms), this.smsResendListener, this.smsCancelListener, getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
        this.notifyDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_notify_title), getString(R.string.load_dialog_notify_contents), this.notifyListener, getString(R.string.dialog_ok));
    }

    /**
     * Builds the screen under llStoreIflixD4Root: the back header first, then d4Layout holding
     * three rows (amount, phone taken from pointItem's title, editable e-mail) and three note
     * texts; pointItem must already be set or the row code throws a NullPointerException.
     */
    private void initViews() {
        LinearLayout llRoot = (LinearLayout) findViewById(R.id.llStoreIflixD4Root);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View backLayout = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackButton(backLayout);
        llRoot.addView(backLayout);
        this.d4Layout = inflater.inflate(R.layout.cpsstore_d4_layout, null);
        LinearLayout llD4Infos = (LinearLayout) this.d4Layout.findViewById(R.id.llD4Info);
        StoreFormLayoutBuilder sflb = new StoreFormLayoutBuilder(getApplicationContext());
        String stLabel = getString(R.string.load_dialog_load_contents3);
        // The amount label is "P", then pointItem's user name, then the peso_float suffix string;
        // for a user name of "100" it begins "P100".
        String stValue = "P" + this.pointItem.getUserName() + getString(R.string.store_d3_peso_float);
        llD4Infos.addView(sflb.buildTextRow(stLabel, stValue));
        String stLabel2 = getString(R.string.store_d3_cellphone);
        String stValue2 = this.pointItem.getTitle();
        llD4Infos.addView(sflb.buildTextRow(stLabel2, stValue2));
        ArrayList<String> alUserInfos = this.prefs.getStringListPreference(getApplicationContext(), "userInfo");
        String stLabel3 = getString(R.string.store_d4_order_confirmation);
        // Entry 6 of userInfo prefills the e-mail field, so the stored list must hold at least
        // seven entries or get throws IndexOutOfBoundsException.
        String stValue3 = alUserInfos.get(6);
        // Unlike the other rows, the e-mail row is kept in a field so it is still reachable after
        // this method returns.
        this.emailRow = sflb.buildEditRow(stLabel3, stValue3);
        llD4Infos.addView(this.emailRow);
        TextView tvT1 = (TextView) this.d4Layout.findViewById(R.id.tvStoreD4_btnT1);
        tvT1.setText(getString(R.string.store_d4_note_iflix1));
        TextView tvT2 = (TextView) this.d4Layout.findViewById(R.id.tvStoreD4_btnT2);
        tvT2.setText(getString(R.string.store_d4_note_iflix2));
        TextView tvT3 = (TextView) this.d4Layout.findViewById(R.id.tvStoreD4_btnT3);
        tvT3.setText(getString(R.string.store_d4_note_iflix3));
        llRoot.addView(this.d4Layout);
    }

    /**
     * Looks the buttons up in d4Layout, so it must run after initViews has inflated that layout.
     */
    private void bindButtons() {
        Button finishButton = (Button) this.d4Layout.findViewById(R.id.btnStoreD4_B1);
        finishButton.setOnClickListener(new IflixFinishClickListener(this));
        Button redeemButton = (Button) this.d4Layout.findViewById(R.id.btnStoreD4_B2);
        redeemButton.setOnClickListener(new IflixRedeemClickListener(this));
    }

    @Override // kr.norsavex.peraswipe.common.CPSFAKActivity
    public void onLoginCancelled() {
        super.onLoginCancelled();
        // Clears the pending flag so another attempt can begin, then offers the SMS help dialog,
        // but only if createDialogs has built it and the activity is not finishing.
        requestPending = false;
        if (notReceivedSmsDialog != null && !isFinishing()) notReceivedSmsDialog.show();
    }

    @Override // kr.norsavex.peraswipe.common.CPSFAKActivity
    public void onLoginError() {
        super.onLoginError();
        // On error the flag is cleared but no dialog is shown here.
        requestPending = false;
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_iflix_d4_root);
        // pointItem must be read before initViews and bindButtons, since both use it or the layout
        // it fills.
        this.pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");
        initViews();
        bindButtons();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog is dismissed so its window does not outlive the activity, then nulled so the
        // later null checks skip it.
        if (this.loadDialog != null) {
            this.loadDialog.dismiss();
            this.loadDialog = null;
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        if (this.inviteDialog != null) {
            this.inviteDialog.dismiss();
            this.inviteDialog = null;
        }
        if (this.loadFailedDialog != null) {
            this.loadFailedDialog.dismiss();
            this.loadFailedDialog = null;
        }
        if (this.notReceivedSmsDialog != null) {
            this.notReceivedSmsDialog.dismiss();
            this.notReceivedSmsDialog = null;
        }
        if (this.numberFailedDialog != null) {
            this.numberFailedDialog.dismiss();
            this.numberFailedDialog = null;
        }
        dismissNotifyDialog();
    }

    @Override // kr.norsavex.peraswipe.common.CPSFAKActivity
    public void onLoginSuccess(com.facebook.accountkit.Account account) {
        // Drops the first three characters of the login number and puts "0" in front: a
        // 13-character string becomes "0" plus its last 10 characters, 11 in all; with no account
        // the empty string is compared instead.
        String userPhone = account != null ? "0" + account.getPhoneNumber().toString().substring(3) : "";
        String accountPhone = this.prefs.getStringListPreference(getApplicationContext(), "userInfo").get(5);
        // A null stored number skips the check and goes straight to the request below, as does an
        // exact string match.
        if (accountPhone != null && !accountPhone.equals(userPhone)) {
            requestPending = false;
            // Groups the stored number as 4, 3 and 4 characters, so "abcdefghijk" shows as "abcd
            // efg hijk"; a stored value shorter than 11 characters makes substring throw.
            String changeDislpayValue = accountPhone.substring(0, 4) + " " + accountPhone.substring(4, 7) + " " + accountPhone.substring(7, 11);
            this.numberFailedDialog.show();
            this.numberFailedDialog.addColoredTextLine(changeDislpayValue, "", "15", "424242", "center");
            return;
        }
        // On a match a progress dialog is shown and the saved-points request is sent with
        // webCallback handling the reply.
        this.loadingDialog = LoadingDialog.createProgressDialog(this, "", "", true, true, null);
        this.prefs.requestUrl_getSavedPoint(getApplicationContext(), this.webCallback, CPSCommon_JNI.getInstance().getWebURL(37));
    }

    /**
     * Builds the request body from userInfo entries 5, 12 and 13, the device id, the app version
     * and pointItem's points and user name; every value except soEmail is run through
     * encryptString and then fromHexString.
     */
    protected Map<String, String> buildParams() {
        Map<String, String> bodyParams = new HashMap<>();
        CommonUtils cu = new CommonUtils();
        AesCrypto crypto = new AesCrypto();
        ArrayList<String> appInfo = cu.getStringListPreference(getApplicationContext(), "userInfo");
        String deviceId = cu.getDeviceId2(getApplicationContext());
        // The key is computed natively from the processed id, then processed once more below like
        // the other values before it is sent.
        String keyStr = CPSCommon_JNI.getInstance().getSavePtsEncrypt(crypto.fromHexString(crypto.encryptString(appInfo.get(12))));
        bodyParams.put("id", crypto.fromHexString(crypto.encryptString(appInfo.get(12))));
        bodyParams.put("devId", crypto.fromHexString(crypto.encryptString(deviceId)));
        bodyParams.put("point", crypto.fromHexString(crypto.encryptString(String.valueOf(this.pointItem.getPoints()))));
        bodyParams.put("amt", crypto.fromHexString(crypto.encryptString(this.pointItem.getUserName())));
        bodyParams.put("rPhone", crypto.fromHexString(crypto.encryptString(appInfo.get(5))));
        bodyParams.put("soEmail", this.soEmail);
        bodyParams.put("version", crypto.fromHexString(crypto.encryptString(cu.getAppVersionCode(getApplicationContext()))));
        bodyParams.put("pw", crypto.fromHexString(crypto.encryptString(appInfo.get(13))));
        bodyParams.put("key", crypto.fromHexString(crypto.encryptString(keyStr)));
        return bodyParams;
    }

    /**
     * Only codes 6 and 7 set new text; any other code leaves the previous text in place but still
     * makes the error view visible.
     */
    private void showErrorMessage(int errorCode) {
        TextView tvError = (TextView) findViewById(R.id.tvStoreD4_btnT4);
        switch (errorCode) {
            case 6:
                tvError.setText(getString(R.string.store_d3_note_err6));
                break;
            case 7:
                tvError.setText(getString(R.string.store_d3_note_err7));
                break;
        }
        tvError.setVisibility(View.VISIBLE);
    }

    // Lets the button listeners run the e-mail check.
    static boolean validateEmail(CPSStore_Iflix_D4 activity, String email) {
        return activity.isValidEmail(email);
    }

    /**
     * The back arrow is hidden, so this header only shows its title text and takes no back click.
     */
    private void setupBackButton(View layout) {
        ImageButton btnBack = (ImageButton) layout.findViewById(R.id.ibBack);
        btnBack.setVisibility(View.GONE);
        TextView tvBack = (TextView) layout.findViewById(R.id.tvStoreBack);
        tvBack.setText(getString(R.string.store_back_iflix_title));
    }

    /**
     * The email must not be null, or length() throws. An empty string gives error 7 and a string
     * the Android e-mail pattern rejects gives error 6, so each failure shows one message.
     */
    private boolean isValidEmail(String email) {
        if (email.length() == 0) {
            showErrorMessage(7);
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showErrorMessage(6);
            return false;
        }
        return true;
    }
}

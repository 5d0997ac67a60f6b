/*
 * Shows the details of one stored SMS point request and sends it after phone login. onCreate reads
 * the StoreUserInfo extra and builds a header row plus a form with the receiver phone split 4-3-4,
 * the message body, the sender name and the sender phone. The constructor binds every click and
 * result listener to this activity, and createDialogs later passes those listeners into the
 * dialogs. After login, onLoginSuccess compares the verified number with the stored member number
 * at userInfo index 5. On a match it requests saved points; otherwise it shows the mismatch
 * dialog. The static sending flag is cleared on login error, on cancel and on mismatch.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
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
 * Overrides the login callbacks of CPSFAKActivity (success, cancel, error) to drive the request
 * and its dialogs.
 */
public class CPSStore_SMS_D4 extends CPSFAKActivity {
    private final String logTag = "CPSStore_SMS_D4";
    /**
     * Every dialog field stays null until createDialogs or onLoginSuccess sets it; onDestroy
     * dismisses each one that is set and nulls it.
     */
    public CpsCommonDialog loadDialog;
    InviteDialog smsInviteDialog;
    StoreUserInfo pointItem;
    private View smsLayout;
    LoadingDialog progressDialog;
    CpsCommonDialog failedDialog;
    public CpsCommonDialog numberFailedDialog, notReceivedDialog, notifyDialog;
    /**
     * Shared helper that onLoginSuccess uses both to read the stored userInfo list and to send the
     * saved-points request.
     */
    CommonUtils preferences = new CommonUtils();
    /**
     * Receives the saved-points reply; it is handed to requestUrl_getSavedPoint in onLoginSuccess.
     */
    private ResultCallback pointsCallback;

    public CPSStore_SMS_D4() {
        pointItem = null;
        smsLayout = null;
        progressDialog = null;
        loadDialog = null;
        smsInviteDialog = null;
        failedDialog = null;
        numberFailedDialog = null;
        notReceivedDialog = null;
        notifyDialog = null;
        // Each listener is assigned here, before any dialog exists, so createDialogs can pass them
        // straight into the dialog constructors; the listener fields declared further down have no
        // initialisers, so these values are kept.
        pointsCallback = new SmsRedeemCallback(this);
        resultCallback = new SmsResultCallback(this);
        notifyOkListener = new SmsCloseClickListener(this);
        loadCancelListener = new SmsDialogOkListener(this);
        loadOkListener = new SmsDialogDismissListener(this);
        numberFailedOkListener = new SmsDialogCloseListener(this);
        notReceivedCancelListener = new SmsSupportClickListener(this);
        notReceivedRetryListener = new SmsNotReceivedDismissListener(this);
        failedOkListener = new SmsFailedDialogDismissListener(this);

    }

    ResultCallback resultCallback;

    private View.OnClickListener loadOkListener;

    private View.OnClickListener loadCancelListener;
    private View.OnClickListener notifyOkListener;

    /**
     * Dismisses the notice dialog and nulls the field, so a second call does nothing; onDestroy
     * calls it as its last step.
     */
    final void dismissNotifyDialog() {
        if (notifyDialog != null) {
            notifyDialog.dismiss();
            notifyDialog = null;
        }
    }

    /**
     * Builds six dialogs in one pass. Two-button dialogs take two listeners followed by two
     * labels; single-button dialogs take one listener and one label.
     */
    final void createDialogs() {
        loadDialog = new CpsCommonDialog(CPSStore_SMS_D4.this, getString(R.string.load_dialog_load_v217_contents1), getString(R.string.load_dialog_load_v217_contents2)
                , loadOkListener, loadCancelListener, getString(R.string.dialog_cancel), getString(R.string.dialog_ok));

        // The invite dialog gets no button listeners here, only a dismiss listener bound to this
        // activity.
        smsInviteDialog = new InviteDialog(this, getString(R.string.invite_dialog_title_sms), false, "");
        smsInviteDialog.setOnDismissListener(new SmsDismissListener(this));
        failedDialog = new CpsCommonDialog(CPSStore_SMS_D4.this, getString(R.string.load_dialog_failed_title), getString(R.string.load_dialog_failed_contents), failedOkListener, // no cancel button
                getString(R.string.dialog_ok));

        numberFailedDialog = new CpsCommonDialog(CPSStore_SMS_D4.this, getString(R.string.load_dialog_number_failed_title), getString(R.string.load_dialog_failed_contents2), numberFailedOkListener, getString(R.string.dialog_ok));

        notReceivedDialog = new CpsCommonDialog(CPSStore_SMS_D4.this, getString(R.string.dialog_d4_not_received_sms_title), getString(R.string.dialog_d4_not_received_sms), notReceivedRetryListener, notReceivedCancelListener, getString(R.string.dialog_cancel), getString(R.string.dialog_ok));

        notifyDialog = new CpsCommonDialog(CPSStore_SMS_D4.this, getString(R.string.load_dialog_notify_title), getString(R.string.load_dialog_notify_contents), notifyOkListener, // no cancel button
                getString(R.string.dialog_ok));

    }

    /**
     * Adds the header row first and the SMS detail layout second, so the header sits on top;
     * pointItem must already be set, as onCreate does before calling this.
     */
    private void setupLayout() {
        LinearLayout llRoot = (LinearLayout) findViewById(R.id.llStoreSMSD4Root);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View smsBackLayout = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackButton(smsBackLayout);

        llRoot.addView(smsBackLayout);

        smsLayout = inflater.inflate(R.layout.cpsstore_d4_sms_layout, null);

        LinearLayout llSMSInfo = (LinearLayout) smsLayout.findViewById(R.id.llSMSD4Info);

        StoreFormLayoutBuilder formBuilder = new StoreFormLayoutBuilder(getApplicationContext());
        // The 4-3-4 split turns 01012345678 into 0101 234 5678; a receiver phone shorter than 11
        // characters makes substring throw.
        String rPhone = pointItem.getReceiverPhone().substring(0, 4) + " " + pointItem.getReceiverPhone().substring(4, 7) + " " + pointItem.getReceiverPhone().substring(7, 11);
        llSMSInfo.addView(formBuilder.buildTextRow(getString(R.string.store_d4_sms_incoming_cellphone), rPhone));

        TextView etContents = (TextView) smsLayout.findViewById(R.id.etSMSD4Contents);

        // Shows the body, a blank line, then the sender name and the sender phone on separate
        // lines.
        etContents.setText(pointItem.getContent() + "\n\n" + pointItem.getSenderName() + "\n" + pointItem.getSenderPhone());

        // The scrolling movement method lets long text scroll inside the view, and making it
        // non-focusable keeps it from taking focus.
        etContents.setMovementMethod(new ScrollingMovementMethod());
        etContents.setFocusable(false);

        llRoot.addView(smsLayout);
    }

    /**
     * button setting
     */
    private void setupButtons() {
        // Both buttons are looked up in smsLayout, so setupLayout must run first or smsLayout is
        // still null.
        Button btnCertify = smsLayout.findViewById(R.id.btnStoreSMSD4_B1);
        btnCertify.setOnClickListener(new SmsD4FinishClickListener(this));

        Button btnSend = smsLayout.findViewById(R.id.btnStoreSMSD4_B2);
        btnSend.setOnClickListener(new SmsLoadClickListener(this));
    }

    /**
     * Static, so a single flag is shared by every instance of this activity and outlives each one;
     * the login callbacks here only clear it.
     */
    static boolean sending = false;

    @Override
    public void onLoginCancelled() {
        // After clearing sending, the not-received dialog is shown only if createDialogs has built
        // it and the activity is not finishing.
        super.onLoginCancelled();
        sending = false;
        if (notReceivedDialog != null && !isFinishing()) notReceivedDialog.show();
    }

    @Override
    public void onLoginError() {
        // A login error only clears sending; no dialog is shown.
        super.onLoginError();
        sending = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_sms_d4_root);
        // The intent must carry pointItem, because setupLayout dereferences it right away.
        pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");

        setupLayout();
        setupButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (smsInviteDialog != null) {
            smsInviteDialog.dismiss();
            smsInviteDialog = null;
        }
        if (failedDialog != null) {
            failedDialog.dismiss();
            failedDialog = null;
        }

        if (notReceivedDialog != null) {
            notReceivedDialog.dismiss();
            notReceivedDialog = null;
        }
        if (numberFailedDialog != null) {
            numberFailedDialog.dismiss();
            numberFailedDialog = null;
        }
        dismissNotifyDialog();
    }

    /**
     * URL 요청 key map을 생성해준다.
     *
     **/
    protected Map<String, String> buildSmsRequestParams() {
        // Each value goes through encryptString and then fromHexString before it is stored; the
        // map always holds the same twelve keys.
        Map<String, String> params = new HashMap<>();

        CommonUtils uHelper = new CommonUtils();
        AesCrypto encHelper = new AesCrypto();

        // The stored list must hold at least 14 entries: index 12 feeds id and key2, and index 13
        // feeds pw.
        ArrayList<String> alUserInfo = uHelper.getStringListPreference(getApplicationContext(), "userInfo");
        String key1 = uHelper.getDeviceId2(getApplicationContext());
        // key2 is the JNI-derived value of the already encrypted id, and it is encrypted once more
        // for the key field.
        String key2 = CPSCommon_JNI.getInstance().getSavePtsEncrypt(encHelper.fromHexString(encHelper.encryptString(alUserInfo.get(12))));

        params.put("id", encHelper.fromHexString(encHelper.encryptString(alUserInfo.get(12))));
        params.put("devId", encHelper.fromHexString(encHelper.encryptString(key1)));
        params.put("point", encHelper.fromHexString(encHelper.encryptString(String.valueOf(pointItem.getPoint()))));
        params.put("content", encHelper.fromHexString(encHelper.encryptString(pointItem.getContent())));
        params.put("sName", encHelper.fromHexString(encHelper.encryptString(pointItem.getSenderName())));
        params.put("sPhone", encHelper.fromHexString(encHelper.encryptString(pointItem.getSenderPhone())));
        params.put("rPhone", encHelper.fromHexString(encHelper.encryptString(pointItem.getReceiverPhone())));
        params.put("version", encHelper.fromHexString(encHelper.encryptString(uHelper.getAppVersionCode(getApplicationContext()))));
        params.put("pw", encHelper.fromHexString(encHelper.encryptString(alUserInfo.get(13))));
        params.put("key", encHelper.fromHexString(encHelper.encryptString(key2)));
        params.put("manufacturer", encHelper.fromHexString(encHelper.encryptString(android.os.Build.MANUFACTURER)));
        params.put("model", encHelper.fromHexString(encHelper.encryptString(android.os.Build.MODEL)));

        return params;
    }

    @Override
    public void onLoginSuccess(com.facebook.accountkit.Account account) {
        String phoneNumber = "";
        if (account != null) {
            // The first three characters of account.getPhoneNumber()'s text are replaced by "0". For example,
            // 13 characters become 11. A null account leaves phoneNumber empty, so the request can
            // then proceed only if the stored number is null.
            phoneNumber = "0" + account.getPhoneNumber().toString().substring(3);
        }
        // Index 5 is the stored member phone; a null entry lets any verified number through to the
        // request.
        ArrayList<String> userInfo = preferences.getStringListPreference(getApplicationContext(), "userInfo");
        // 인증한 번호와 회원등록한 번호가 일치하면 요청, 아니면 오류 메세지
        if (userInfo.get(5) == null || userInfo.get(5).equals(phoneNumber)) {
            // The progress dialog is created only while the activity is not finishing, but the
            // saved-points request is sent either way, with pointsCallback receiving the result.
            if (!isFinishing()) {
                progressDialog = LoadingDialog.createProgressDialog(CPSStore_SMS_D4.this, "", "", true, true, null);
            }
            preferences.requestUrl_getSavedPoint(getApplicationContext(), pointsCallback, CPSCommon_JNI.getInstance().getWebURL(37));
        } else {
            // On a mismatch, the stored number is formatted 4-3-4 as in setupLayout and shown in
            // the number-failed dialog, which must already exist from createDialogs.
            sending = false;
            String rPhone = userInfo.get(5).substring(0, 4) + " " + userInfo.get(5).substring(4, 7) + " " + userInfo.get(5).substring(7, 11);
            numberFailedDialog.show();
            numberFailedDialog.addColoredTextLine(rPhone, "", "15", "424242", "center");
        }
    }

    /**
     * 툴바 문구
     *
     */
    private void setupBackButton(View paraImage) {
        // This header hides the back arrow, sets the title and attaches no click listener.
        ImageButton ibBack = paraImage.findViewById(R.id.ibBack);
        ibBack.setVisibility(View.GONE);

        TextView tvStoreBack = paraImage.findViewById(R.id.tvStoreBack);
        tvStoreBack.setText(getString(R.string.store_back_bilis_title));
    }

    /**
     * These fields are declared after the constructor that assigns them, which Java allows for
     * instance fields.
     */
    private View.OnClickListener numberFailedOkListener, notReceivedCancelListener, notReceivedRetryListener, failedOkListener
    ;
}

package kr.norsavex.peraswipe.home.store;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * Beep confirmation screen: the amount and the beep card number, which can still be corrected, then
 * the phone login whose number must match the registered one.
 */
public class CPSStore_Beep_D4 extends CPSFAKActivity {

    StoreUserInfo pointItem = null;
    CommonUtils prefs = new CommonUtils();
    LinearLayout inputLayout;
    LoadingDialog loadingDialog = null;
    String cardNumber = "";

    /** The load dialog; confirmDialog is the same dialog as its OK/Cancel listeners know it. */
    public CpsCommonDialog loadDialog = null, confirmDialog = null;
    /** The failure dialog; errorDialog is the same dialog as the seed step knows it. */
    CpsCommonDialog loadFailedDialog = null, errorDialog = null;
    /** The number-failed dialog. */
    public CpsCommonDialog cancelDialog = null;
    /** The SMS-not-received dialog, also known as notifyDialog to its dismiss button. */
    public CpsCommonDialog smsNotReceivedDialog = null, notifyDialog = null;
    /** The notify dialog whose OK closes the whole flow. */
    public CpsCommonDialog resultDialog = null;
    InviteDialog successDialog = null;

    /**
     * Static, so one flag is shared by every instance. Set when the phone login starts, cleared when
     * the login ends without a request and when a request ends.
     */
    static boolean loadInProgress = false;

    ResultCallback redeemCallback = new BeepResultHandler(this);

    /**
     * Builds the dialogs. Must run before the load dialog is shown and before onLoginSuccess.
     */
    final void requestOtp() {
        loadDialog = confirmDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_load_v217_contents1), getString(R.string.load_dialog_load_v217_contents2), new BeepDismissClickListener(this), new BeepConfirmClickListener(this), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
        successDialog = new InviteDialog(this, getString(R.string.invite_dialog_title_sodexo), true, getString(R.string.invite_dialog_content2));
        successDialog.setOnDismissListener(new BeepDismissListener(this));
        loadFailedDialog = errorDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_failed_title), getString(R.string.load_dialog_failed_contents), new BeepErrorDismissListener(this), getString(R.string.dialog_ok));
        cancelDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_number_failed_title), getString(R.string.load_dialog_failed_contents2), new BeepDialogClickListener(this), getString(R.string.dialog_ok));
        smsNotReceivedDialog = notifyDialog = new CpsCommonDialog(this, getString(R.string.dialog_d4_not_received_sms_title), getString(R.string.dialog_d4_not_received_sms), new BeepDialogDismissListener(this), new BeepSupportClickListener(this), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
        resultDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_notify_title), getString(R.string.load_dialog_notify_contents), new BeepCloseClickListener(this), getString(R.string.dialog_ok));
    }

    /** Closes the notify dialog; every error reply of the redeem request calls it. */
    final void resetRequest() {
        if(resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_beep_d4_root);
        pointItem = (StoreUserInfo)getIntent().getSerializableExtra("pointItem");
        cardNumber = getIntent().getStringExtra("beepCardNum");

        LinearLayout root = (LinearLayout)findViewById(R.id.llStoreBeepD4Root);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View backBar = inflater.inflate(R.layout.cpsstore_back_layout, null);
        backBar.findViewById(R.id.ibBack).setVisibility(View.GONE);
        ((TextView)backBar.findViewById(R.id.tvStoreBack)).setText(getString(R.string.store_back_beep_title));
        root.addView(backBar);

        View d4Layout = inflater.inflate(R.layout.cpsstore_d4_layout, null);
        LinearLayout info = (LinearLayout)d4Layout.findViewById(R.id.llD4Info);
        StoreFormLayoutBuilder sflb = new StoreFormLayoutBuilder(getApplicationContext());
        info.addView(sflb.buildTextRow(getString(R.string.load_dialog_load_contents3), "P" + pointItem.getUserName() + getString(R.string.store_d3_peso_float)));
        inputLayout = sflb.buildEditRow(getString(R.string.store_d3_beep_card), cardNumber);
        EditText etCard = (EditText)inputLayout.getChildAt(1);
        etCard.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        etCard.setHint(R.string.store_d3_beep_card);
        info.addView(inputLayout);
        ((TextView)d4Layout.findViewById(R.id.tvStoreD4_btnT1)).setText(getString(R.string.store_d4_note_beep1));
        ((TextView)d4Layout.findViewById(R.id.tvStoreD4_btnT2)).setText(getString(R.string.store_d4_note_beep2));
        ((TextView)d4Layout.findViewById(R.id.tvStoreD4_btnT3)).setText(getString(R.string.store_d4_note_beep3));
        root.addView(d4Layout);

        ((Button)d4Layout.findViewById(R.id.btnStoreD4_B1)).setOnClickListener(new BeepD4FinishClickListener(this));
        ((Button)d4Layout.findViewById(R.id.btnStoreD4_B2)).setOnClickListener(new BeepSendOtpClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CpsCommonDialog[] dialogs = {loadDialog, loadFailedDialog, cancelDialog, smsNotReceivedDialog, resultDialog};
        for(CpsCommonDialog d : dialogs) {
            if(d != null) d.dismiss();
        }
        if(successDialog != null) successDialog.dismiss();
        if(loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * The card number as on the summary screen: empty gives the first note, not 16 digits the second.
     */
    boolean isValidInput(String card) {
        return CPSStore_Beep_D3.isCardValid(card, (TextView)findViewById(R.id.tvStoreD4_btnT4));
    }

    @Override
    public void onLoginSuccess(com.facebook.accountkit.Account account) {
        String loginPhone = account != null ? "0" + account.getPhoneNumber().substring(3) : "";
        String registered = prefs.getStringListPreference(getApplicationContext(), "userInfo").get(5);
        // The login number must be the registered one (userInfo index 5), else the number-failed
        // dialog shows the registered number in 4-3-4 groups.
        if(registered != null && !registered.equals(loginPhone)) {
            loadInProgress = false;
            cancelDialog.show();
            cancelDialog.addColoredTextLine(registered.substring(0, 4) + " " + registered.substring(4, 7) + " " + registered.substring(7, 11), "", "15", "424242", "center");
            return;
        }
        loadingDialog = LoadingDialog.createProgressDialog(this, "", "", true, true, null);
        prefs.requestUrl_getSavedPoint(getApplicationContext(), new BeepOtpCallback(this), CPSCommon_JNI.getInstance().getWebURL(37));
    }

    @Override
    public void onLoginCancelled() {
        super.onLoginCancelled();
        loadInProgress = false;
        if (smsNotReceivedDialog != null && !isFinishing()) smsNotReceivedDialog.show();
    }

    @Override
    public void onLoginError() {
        super.onLoginError();
        loadInProgress = false;
    }

    /**
     * The redeem request (URL 63): every value is encrypted; the key is derived from the encrypted id
     * and encrypted again.
     */
    Map<String, String> getRedeemParams() {
        Map<String, String> params = new HashMap<>();
        AesCrypto crypto = new AesCrypto();
        ArrayList<String> userInfo = prefs.getStringListPreference(getApplicationContext(), "userInfo");
        String id = crypto.toHexString(crypto.encryptString(userInfo.get(12)));
        params.put("id", id);
        params.put("devId", crypto.toHexString(crypto.encryptString(prefs.getDeviceId2(getApplicationContext()))));
        params.put("point", crypto.toHexString(crypto.encryptString(String.valueOf(pointItem.getPoints()))));
        params.put("amt", crypto.toHexString(crypto.encryptString(pointItem.getUserName())));
        params.put("cardNum", crypto.toHexString(crypto.encryptString(cardNumber)));
        params.put("rPhone", crypto.toHexString(crypto.encryptString(userInfo.get(5))));
        params.put("version", crypto.toHexString(crypto.encryptString(prefs.getAppVersionCode(getApplicationContext()))));
        params.put("pw", crypto.toHexString(crypto.encryptString(userInfo.get(13))));
        params.put("key", crypto.toHexString(crypto.encryptString(CPSCommon_JNI.getInstance().getSavePtsEncrypt(id))));
        params.put("manufacturer", crypto.toHexString(crypto.encryptString(android.os.Build.MANUFACTURER)));
        params.put("model", crypto.toHexString(crypto.encryptString(android.os.Build.MODEL)));
        return params;
    }
}

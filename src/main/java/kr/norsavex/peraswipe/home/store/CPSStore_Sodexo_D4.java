/*
 * Builds the last Sodexo screen from the pointItem extra and the stored "userInfo" list, then runs
 * the redeem through callbacks. The submit listener starts a phone login. onLoginSuccess compares
 * the logged-in number with the registered one and, on a match, shows a spinner and asks URL 37
 * through SodexoResultHandler. buildParams then supplies the redeem fields. createDialogs rebuilds
 * every dialog field, and onDestroy dismisses the ones still held. The static requestPending flag
 * is shared by all instances and is cleared on login cancel, login error or a number mismatch, so
 * a new submit can start.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
 * Final Sodexo step: shows the amount and card number and takes the order-confirmation e-mail.
 * After a phone login that matches the registered number it asks for the one-time seed (URL 37)
 * and then sends the redeem request (URL 38).
 */
public class CPSStore_Sodexo_D4 extends CPSFAKActivity {
    /**
     * Carries the amount label in userName (shown as "P" plus that label, sent as "amt"), the
     * points, the card number and the PIN.
     */
    StoreUserInfo pointItem = null;
    CommonUtils prefs = new CommonUtils();
    LoadingDialog progressDialog = null;

    /** The load dialog is the phone-verification dialog; the OTP-step and final failures share one dialog. */
    CpsCommonDialog loadDialog = null;
    /**
     * Always the same object as loadDialog, because createDialogs assigns both in one statement.
     */
    CpsCommonDialog phoneVerifyDialog = null;
    /**
     * Always the same object as serverErrorDialog, assigned together in createDialogs.
     */
    CpsCommonDialog errorDialog = null;
    CpsCommonDialog serverErrorDialog = null;
    CpsCommonDialog noticeDialog = null;
    CpsCommonDialog verifyDialog = null;
    CpsCommonDialog exitDialog = null;
    /**
     * Shown when the redeem succeeds; its dismiss listener is attached in createDialogs.
     */
    InviteDialog successDialog = null;

    /** Set when the phone login starts, cleared when the flow ends or fails (shared by every instance). */
    static boolean requestPending = false;

    LinearLayout emailRow;
    /**
     * Starts empty and is sent unchanged as soEmail by buildParams, so it must hold the typed
     * address before the redeem request is built.
     */
    String email = "";

    /**
     * Built with this activity during field initialisation, so every handler it creates refers to
     * this screen.
     */
    ResultCallback resultCallback = new SodexoResponseHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_sodexo_d4_root);
        // Every later step reads pointItem, so the launching screen must pass it under the
        // "pointItem" key.
        pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");

        LinearLayout root = (LinearLayout) findViewById(R.id.llStoreSodexoD4Root);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View backLayout = inflater.inflate(R.layout.cpsstore_back_layout, null);
        // The back arrow is hidden, so the shared back bar here only shows the title; leaving goes
        // through the B1 button.
        backLayout.findViewById(R.id.ibBack).setVisibility(View.GONE);
        ((TextView) backLayout.findViewById(R.id.tvStoreBack)).setText(getString(R.string.store_back_sodexo_title));
        root.addView(backLayout);

        View contentView = inflater.inflate(R.layout.cpsstore_d4_layout, null);
        LinearLayout llInfo = (LinearLayout) contentView.findViewById(R.id.llD4Info);
        StoreFormLayoutBuilder layoutBuilder = new StoreFormLayoutBuilder(getApplicationContext());
        llInfo.addView(layoutBuilder.buildTextRow(getString(R.string.load_dialog_load_contents3),
                "P" + pointItem.getUserName() + getString(R.string.store_d3_peso_float)));
        llInfo.addView(layoutBuilder.buildTextRow(getString(R.string.store_d3_sodexo_card), pointItem.getCardNumber()));
        ArrayList<String> userInfo = prefs.getStringListPreference(getApplicationContext(), "userInfo");
        // Entry 6 of the stored list prefills the order-confirmation field, so the user can accept
        // it or edit it.
        emailRow = layoutBuilder.buildEditRow(getString(R.string.store_d4_order_confirmation), userInfo.get(6));
        llInfo.addView(emailRow);

        ((TextView) contentView.findViewById(R.id.tvStoreD4_btnT1)).setText(getString(R.string.store_d4_note_sodexo1));
        ((TextView) contentView.findViewById(R.id.tvStoreD4_btnT2)).setText(getString(R.string.store_d4_note_sodexo2));
        root.addView(contentView);

        ((Button) contentView.findViewById(R.id.btnStoreD4_B1)).setOnClickListener(new SodexoD4FinishClickListener(this));
        ((Button) contentView.findViewById(R.id.btnStoreD4_B2)).setOnClickListener(new SodexoSubmitClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // phoneVerifyDialog and errorDialog are not listed but are covered, because they alias
        // loadDialog and serverErrorDialog.
        CpsCommonDialog[] dialogs = {loadDialog, serverErrorDialog, noticeDialog, verifyDialog, exitDialog};
        for (CpsCommonDialog d : dialogs) {
            if (d != null) d.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (successDialog != null) {
            successDialog.dismiss();
            successDialog = null;
        }
    }

    /** Builds the dialogs anew before each submit; the two-button dialogs take Cancel, then OK. */
    final void createDialogs() {
        // In the two-button form the first listener belongs to Cancel and the second to OK, so OK
        // here continues to phone verification.
        loadDialog = phoneVerifyDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_load_v217_contents1),
                getString(R.string.load_dialog_load_v217_contents2), new SodexoPhoneDialogDismissListener(this),
                new SodexoPhoneClickListener(this), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
        successDialog = new InviteDialog(this, getString(R.string.invite_dialog_title_sodexo), true, getString(R.string.invite_dialog_content2));
        successDialog.setOnDismissListener(new SodexoDismissListener(this));
        errorDialog = serverErrorDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_failed_title),
                getString(R.string.load_dialog_failed_contents), new SodexoDialogDismissListener(this), getString(R.string.dialog_ok));
        noticeDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_number_failed_title),
                getString(R.string.load_dialog_failed_contents2), new SodexoNoticeDialogDismissListener(this), getString(R.string.dialog_ok));
        verifyDialog = new CpsCommonDialog(this, getString(R.string.dialog_d4_not_received_sms_title),
                getString(R.string.dialog_d4_not_received_sms), new SodexoD4DismissClickListener(this),
                new SodexoD4SupportClickListener(this), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
        exitDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_notify_title),
                getString(R.string.load_dialog_notify_contents), new SodexoExitClickListener(this), getString(R.string.dialog_ok));
    }

    /**
     * The null check and reset make a second call a no-op.
     */
    final void onRedeemFailed() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    @Override
    public void onLoginCancelled() {
        super.onLoginCancelled();
        // Clearing the flag lets the user submit again after backing out of the login.
        requestPending = false;
        // The user left the SMS code screen: offer the help page for codes that did not arrive.
        if (verifyDialog != null && !isFinishing()) verifyDialog.show();
    }

    @Override
    public void onLoginError() {
        super.onLoginError();
        // Without this reset a failed login would leave the flow marked as running.
        requestPending = false;
    }

    @Override
    public void onLoginSuccess(com.facebook.accountkit.Account account) {
        String phoneNumber = "";
        if (account != null) {
            // Drops the first three characters and prefixes "0". For example "+001234567890" (13
            // characters) becomes "01234567890" (11 characters), the local form the registered
            // number is compared with.
            phoneNumber = "0" + account.getPhoneNumber().substring(3);
        }
        // Entry 5 of the stored list is the registered number, also sent as rPhone in buildParams.
        String regPhoneNumber = prefs.getStringListPreference(getApplicationContext(), "userInfo").get(5);
        // A null registered number skips the check. An empty phoneNumber from a null account
        // mismatches any stored number.
        if (regPhoneNumber != null && !regPhoneNumber.equals(phoneNumber)) {
            requestPending = false;
            noticeDialog.show();
            // Shows the registered number in 4-3-4 groups, for example "01234567890" as "0123 456
            // 7890". The substring calls need at least 11 characters.
            noticeDialog.addColoredTextLine(regPhoneNumber.substring(0, 4) + " " + regPhoneNumber.substring(4, 7) + " "
                    + regPhoneNumber.substring(7, 11), "", "15", "424242", "center");
            return;
        }
        // The spinner is kept in progressDialog so the result handler and onDestroy can dismiss
        // it.
        progressDialog = LoadingDialog.createProgressDialog(this, "", "", true, true, null);
        prefs.requestUrl_getSavedPoint(getApplicationContext(), new SodexoResultHandler(this),
                CPSCommon_JNI.getInstance().getWebURL(37));
    }

    /** The sibling redeem fields plus the card number and PIN; soEmail goes as typed. */
    Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        AesCrypto aes = new AesCrypto();
        ArrayList<String> userInfo = prefs.getStringListPreference(getApplicationContext(), "userInfo");
        // The encrypted id is kept because the "key" value below is derived from this encrypted
        // form, not from the raw entry.
        String id = aes.toHexString(aes.encryptString(userInfo.get(12)));
        params.put("id", id);
        params.put("devId", aes.toHexString(aes.encryptString(prefs.getDeviceId2(getApplicationContext()))));
        // "point" carries the numeric points, while "amt" carries the amount label shown on
        // screen.
        params.put("point", aes.toHexString(aes.encryptString(String.valueOf(pointItem.getPoints()))));
        params.put("amt", aes.toHexString(aes.encryptString(pointItem.getUserName())));
        params.put("rPhone", aes.toHexString(aes.encryptString(userInfo.get(5))));
        params.put("cardNumber", aes.toHexString(aes.encryptString(pointItem.getCardNumber())));
        params.put("cardPin", aes.toHexString(aes.encryptString(pointItem.getCardPin())));
        params.put("soEmail", email);
        params.put("version", aes.toHexString(aes.encryptString(prefs.getAppVersionCode(getApplicationContext()))));
        params.put("pw", aes.toHexString(aes.encryptString(userInfo.get(13))));
        // getSavePtsEncrypt receives the already encrypted id, and its result is encrypted once
        // more.
        params.put("key", aes.toHexString(aes.encryptString(CPSCommon_JNI.getInstance().getSavePtsEncrypt(id))));
        params.put("manufacturer", aes.toHexString(aes.encryptString(Build.MANUFACTURER)));
        params.put("model", aes.toHexString(aes.encryptString(Build.MODEL)));
        return params;
    }

    /** Empty gives error 7, a malformed address error 6. */
    boolean isValidEmail(String address) {
        // The message view is only made visible on failure; this method never hides it again.
        TextView errorMsg = (TextView) findViewById(R.id.tvStoreD4_btnT4);
        // Emptiness is tested first, so a blank field gets error 7 and not the format error 6.
        if (address.length() == 0) {
            errorMsg.setText(getString(R.string.store_d3_note_err7));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            errorMsg.setText(getString(R.string.store_d3_note_err6));
        } else {
            return true;
        }
        errorMsg.setVisibility(View.VISIBLE);
        return false;
    }
}

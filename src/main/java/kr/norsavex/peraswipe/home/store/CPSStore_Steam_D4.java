/*
 * Shows the final step of a Steam redeem: the amount, the phone number, and an editable
 * order-confirmation row prefilled from userInfo. It also builds the encrypted parameters for the
 * redeem request. The constructor creates the callbacks and click listeners bound to this
 * activity, and createDialogs later builds the dialogs from those listeners. Phone verification
 * results arrive through the onLogin callbacks. onLoginSuccess compares the verified number with
 * the stored one, then shows a loading dialog and sends the request, whose reply goes to
 * redeemCallback. isLoading is static, so every instance shares it.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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

/**
 * Extends CPSFAKActivity, which delivers the onLoginSuccess, onLoginCancelled and onLoginError
 * callbacks overridden below.
 */
public class CPSStore_Steam_D4 extends CPSFAKActivity {
    private final String tag = "CPSStore_Steam_D4";
    private View contentView = null;
    StoreUserInfo pointItem = null;
    CommonUtils userPrefs = new CommonUtils();

    LoadingDialog loadingDialog = null;

    InviteDialog inviteDialog = null;

    public CpsCommonDialog loadDialog = null;
    CpsCommonDialog loadFailedDialog = null;
    public CpsCommonDialog numberFailedDialog = null;
    public CpsCommonDialog smsNotReceivedDialog = null;
    public CpsCommonDialog notifyDialog = null;

    /**
     * Static, so one flag is shared by every instance of this screen. The code here clears it on
     * login cancel, login error and a phone mismatch.
     */
    static boolean isLoading;

    /**
     * Holds the order-confirmation edit row built in buildLayout.
     */
    LinearLayout orderRow;

    /**
     * Starts empty and goes into buildRequestParams under "soEmail" without encryption.
     */
    String soEmail = "";

    /**
     * Receives the redeem request reply sent from onLoginSuccess.
     */
    private ResultCallback redeemCallback = null;
    ResultCallback otpCallback = null;

    private View.OnClickListener loadCancelListener = null;
    private View.OnClickListener loadConfirmListener = null;
    private View.OnClickListener numberFailedListener = null;

    private View.OnClickListener smsCancelListener = null;
    private View.OnClickListener smsResendListener = null;
    private View.OnClickListener loadFailedListener = null;
    private View.OnClickListener notifyListener = null;

    // Constructor
    public CPSStore_Steam_D4() {
        // Only objects that keep a reference to this activity are created here. No resources are
        // read, because the activity has no context until onCreate.
        redeemCallback = new SteamResponseCallback(this);
        otpCallback = new SteamRedeemResultHandler(this);

        loadCancelListener = new SteamPhoneClickListener(this);
        loadConfirmListener = new SteamDialogClickListener(this);
        numberFailedListener = new SteamSecondDialogClickListener(this);

        smsCancelListener = new SteamSmsHelpClickListener(this);
        smsResendListener = new SteamDialogCloseListener(this);
        loadFailedListener = new SteamDismissListener(this);
        notifyListener = new SteamFinishDialogListener(this);
    }

    /**
     * The null check and reset let this run more than once, for example from onDestroy after the
     * dialog has already been dismissed.
     */
    final void dismissNotifyDialog() {
        if (notifyDialog != null) {
            notifyDialog.dismiss();
            notifyDialog = null;
        }
    }

    /**
     * Builds every dialog this screen uses from the listeners made in the constructor.
     * onLoginSuccess shows numberFailedDialog without a null check, so this must run before a
     * login result arrives.
     */
    final void createDialogs() {
        // Entering confirmation
        loadDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_load_v217_contents1), getString(R.string.load_dialog_load_v217_contents2), loadConfirmListener, loadCancelListener, getString(R.string.dialog_cancel), getString(R.string.dialog_ok));

        // Invitation dialog
        inviteDialog = new InviteDialog(this, getString(R.string.invite_dialog_title_sodexo), true, getString(R.string.invite_dialog_content2));
        // Dismissing the invite dialog runs SteamInviteDismissListener.
        inviteDialog.setOnDismissListener(new SteamInviteDismissListener(this));

        // Single-button dialog whose OK runs loadFailedListener.
        loadFailedDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_failed_title), getString(R.string.load_dialog_failed_contents), loadFailedListener, getString(R.string.dialog_ok));

        // Number confirmation
        numberFailedDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_number_failed_title), getString(R.string.load_dialog_failed_contents2), numberFailedListener, getString(R.string.dialog_ok));

        // SMS not received
        smsNotReceivedDialog = new CpsCommonDialog(this, getString(R.string.dialog_d4_not_received_sms_title), getString(R.string.dialog_d4_not_received_sms), smsResendListener, smsCancelListener, getString(R.string.dialog_cancel), getString(R.string.dialog_ok));

        // Single-button dialog whose OK runs notifyListener, which is a SteamFinishDialogListener.
        notifyDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_notify_title), getString(R.string.load_dialog_notify_contents), notifyListener, getString(R.string.dialog_ok));
    }

    /**
     * Inflates the shared back header and cpsstore_d4_layout, then adds text rows built by
     * StoreFormLayoutBuilder into llD4Info. pointItem must already be set from the intent.
     */
    private void buildLayout() {

        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.llStoreSteamD4Root);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Make back button title
        View backView = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackButton(backView);
        parentLayout.addView(backView);

        // Build the active view base on the loaded layout
        contentView = inflater.inflate(R.layout.cpsstore_d4_layout, null);

        // Total info
        LinearLayout infoView = (LinearLayout) contentView.findViewById(R.id.llD4Info);

        // Build total info forms
        StoreFormLayoutBuilder formBuilder = new StoreFormLayoutBuilder(getApplicationContext());

        // Set summary values // Amount
        String amountInfo = "P" + pointItem.getUserName() + getString(R.string.store_d3_peso_float);
        infoView.addView(formBuilder.buildTextRow(getString(R.string.load_dialog_load_contents3), amountInfo));

        // Cellphone number
        String cellNumberInfo = pointItem.getTitle();
        infoView.addView(formBuilder.buildTextRow(getString(R.string.store_d3_cellphone), cellNumberInfo));

        // Get Registered User Info
        ArrayList<String> userInfoList = userPrefs.getStringListPreference(getApplicationContext(), "userInfo");

        // Order confirmation
        orderRow = formBuilder.buildEditRow(getString(R.string.store_d4_order_confirmation), userInfoList.get(6));
        infoView.addView(orderRow);

        // Notice section:
        TextView nonRefundable = (TextView) contentView.findViewById(R.id.tvStoreD4_btnT1);
        nonRefundable.setText(getString(R.string.store_d4_note_steam1));
        TextView exemplaryNote = (TextView) contentView.findViewById(R.id.tvStoreD4_btnT2);
        exemplaryNote.setText(getString(R.string.store_d4_note_steam2));
        TextView noteInstruction = (TextView) contentView.findViewById(R.id.tvStoreD4_btnT3);
        noteInstruction.setText(getString(R.string.store_d4_note_steam3));

        // Attach the newly built view
        parentLayout.addView(contentView);
    }

    private void bindButtons() {
        Button closeBtn = (Button) contentView.findViewById(R.id.btnStoreD4_B1);
        // The close button is handled by SteamCloseListener.
        closeBtn.setOnClickListener(new SteamCloseListener(this));

        Button cashoutBtn = (Button) contentView.findViewById(R.id.btnStoreD4_B2);
        // The cash-out button is handled by SteamSubmitListener.
        cashoutBtn.setOnClickListener(new SteamSubmitListener(this));
    }


    @Override
    public void onLoginCancelled() {
        super.onLoginCancelled();

        // Clears the shared flag first so a new attempt is possible, then offers the not-received
        // dialog.
        isLoading = false;
        // The user left the SMS code screen: offer the help page for codes that did not arrive.
        if (smsNotReceivedDialog != null && !isFinishing()) smsNotReceivedDialog.show();
    }

    @Override
    public void onLoginError() {
        super.onLoginError();

        // Only the flag is cleared here; no dialog is shown.
        isLoading = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_steam_d4_root);

        // Get redeem info data from previous activity.
        Intent intent = getIntent();
        pointItem = (StoreUserInfo) intent.getSerializableExtra("pointItem");

        buildLayout();
        bindButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Every dialog is dismissed and its reference dropped, so none is left attached to the
        // destroyed window.
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (inviteDialog != null) {
            inviteDialog.dismiss();
            inviteDialog = null;
        }

        if (loadFailedDialog != null) {
            loadFailedDialog.dismiss();
            loadFailedDialog = null;
        }

        if (smsNotReceivedDialog != null) {
            smsNotReceivedDialog.dismiss();
            smsNotReceivedDialog = null;
        }

        if (numberFailedDialog != null) {
            numberFailedDialog.dismiss();
            numberFailedDialog = null;
        }

        dismissNotifyDialog();
    }


    /**
     * Builds a new map on each call and reads userInfo from preferences each time. Every value
     * except soEmail goes through encryptString and then fromHexString. Index 12 supplies id,
     * index 5 supplies rPhone and index 13 supplies pw. point comes from getPoints and amt from
     * getUserName.
     */
    protected Map<String, String> buildRequestParams() {

        Map<String, String> params = new HashMap<String, String>();

        CommonUtils userPref = new CommonUtils();
        AesCrypto cre = new AesCrypto();

        // Get Registered User Info
        ArrayList<String> userInfoList = userPref.getStringListPreference(getApplicationContext(), "userInfo");

        // Get device Id
        String deviceId = userPref.getDeviceId2(getApplicationContext());

        // The encrypted id from index 12 is passed to the native getSavePtsEncrypt. Its output is
        // encrypted a second time when it is put under "key".
        String strAmtEncrypted = CPSCommon_JNI.getInstance().getSavePtsEncrypt(cre.fromHexString(cre.encryptString(userInfoList.get(12))));

        params.put("id", cre.fromHexString(cre.encryptString(userInfoList.get(12))));
        params.put("devId", cre.fromHexString(cre.encryptString(deviceId)));
        params.put("point", cre.fromHexString(cre.encryptString(String.valueOf(pointItem.getPoints()))));
        params.put("amt", cre.fromHexString(cre.encryptString(pointItem.getUserName())));
        params.put("rPhone", cre.fromHexString(cre.encryptString(userInfoList.get(5))));
        // Put unchanged, unlike every other value in the map.
        params.put("soEmail", soEmail);
        params.put("version", cre.fromHexString(cre.encryptString(userPref.getAppVersionCode(getApplicationContext()))));

        params.put("pw", cre.fromHexString(cre.encryptString(userInfoList.get(13))));
        params.put("key", cre.fromHexString(cre.encryptString(strAmtEncrypted)));

        // Build.MANUFACTURER and Build.MODEL are the device strings reported by the platform.
        params.put("manufacturer", cre.fromHexString(cre.encryptString(Build.MANUFACTURER)));
        params.put("model", cre.fromHexString(cre.encryptString(Build.MODEL)));

        return params;
    }

    /**
     * Code 6 shows the format error and code 7 the empty-input error. Any other code keeps the old
     * text and still shows the note.
     */
    private void showErrorNote(int errorCode) {
        TextView errNote = (TextView) findViewById(R.id.tvStoreD4_btnT4);
        switch (errorCode) {

            case 6:
                errNote.setText(getString(R.string.store_d3_note_err6));
                break;

            case 7:
                errNote.setText(getString(R.string.store_d3_note_err7));
                break;
        }

        errNote.setVisibility(View.VISIBLE);
    }

    // Lets the listener classes run the private e-mail validation.
    static boolean checkEmail(CPSStore_Steam_D4 activity, String emailAddress) {
        return activity.validateEmail(emailAddress);
    }

    @Override
    public void onLoginSuccess(com.facebook.accountkit.Account accountKitLoginResult) {

        // Get phone number
        String phoneNumber = "";
        // getPhoneNumber().toString() includes a country prefix. Dropping the first three
        // characters and adding "0" turns "+639171234567" into "09171234567". With a null result
        // the number stays "", which never matches a stored number.
        if (accountKitLoginResult != null) {
            phoneNumber = accountKitLoginResult.getPhoneNumber().toString();
            phoneNumber = "0" + phoneNumber.substring(3);
        }

        // Validate phone number
        ArrayList<String> userInfoList = userPrefs.getStringListPreference(getApplicationContext(), "userInfo");
        // Index 5 of userInfo is the registered phone number that the verified number must equal.
        String currentPhoneNumber = userInfoList.get(5);

        // On a mismatch the request is not sent. The shared flag is cleared and the stored number
        // is shown split 4-3-4, for example "0917 123 4567".
        if (currentPhoneNumber != null && !currentPhoneNumber.equals(phoneNumber)) {
            isLoading = false;
            // Show error message
            String msg1 = currentPhoneNumber.substring(0, 4) + " " + currentPhoneNumber.substring(4, 7) + " " + currentPhoneNumber.substring(7, 11);

            // The dialog is shown first, and the colored line with the stored number is appended
            // after it.
            numberFailedDialog.show();
            numberFailedDialog.addColoredTextLine(msg1, "", "15", "424242", "center");
            return;
        }

        // Show progress dialog
        loadingDialog = LoadingDialog.createProgressDialog(this, "", "", true, true, null);

        // Request for redeem
        userPrefs.requestUrl_getSavedPoint(getApplicationContext(), redeemCallback, CPSCommon_JNI.getInstance().getWebURL(37));
    }

    /**
     * Hides the back icon, so this screen's header is a title only and has no back action.
     */
    private void setupBackButton(View backView) {
        // Remove close button
        ImageButton closeButton = (ImageButton) backView.findViewById(R.id.ibBack);
        closeButton.setVisibility(View.GONE);

        // Set back button text
        TextView backTitleText = (TextView) backView.findViewById(R.id.tvStoreBack);
        backTitleText.setText(getString(R.string.store_back_steam_title));
    }

    private boolean validateEmail(String emailAddress) {
        if (emailAddress.length() == 0) {
            showErrorNote(7);
            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
            showErrorNote(6);
            return false;
        }

        return true;
    }
}

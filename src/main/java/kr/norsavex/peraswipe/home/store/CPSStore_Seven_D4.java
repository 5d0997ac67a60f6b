/*
 * Final Seven redemption screen. It shows the chosen amount, the target phone and an editable
 * order-confirmation row, then relies on the phone login flow of CPSFAKActivity to verify the
 * user's number. onLoginSuccess compares the verified number with the registered one at userInfo
 * index 5. A mismatch shows numberFailedDialog; a match opens a loading dialog and requests web
 * URL 37, with SevenOtpCallback handling the reply. buildRequestParams assembles the transformed
 * form fields for the redeem call, and validateEmail and showError report email problems. The
 * static sendingInProgress flag is cleared on login error, on cancel and on a number mismatch.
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

public class CPSStore_Seven_D4 extends CPSFAKActivity
{
    private final String logTag = CPSStore_Seven_D4.class.getSimpleName();
    private View contentView = null; //d4 content view
    /**
     * Item from the "pointItem" intent extra. Its userName is shown as the peso amount and sent as
     * "amt", and its title is shown as the cellphone.
     */
    StoreUserInfo pointItem = null;
    CommonUtils userInfoStore =new CommonUtils();
    LoadingDialog loadingDialog = null;

    InviteDialog inviteDialog = null;
    public CpsCommonDialog loadDialog = null;
    CpsCommonDialog failedDialog = null;
    public CpsCommonDialog numberFailedDialog  = null;
    public CpsCommonDialog smsDialog  = null;
    public CpsCommonDialog notifyDialog = null;
    /**
     * The editable order-confirmation row, kept as a field unlike the other rows built in
     * buildContent.
     */
    LinearLayout orderConfirmView;

    /**
     * Starts empty. It is the only parameter put into the request as is, without the
     * encryptString/fromHexString pass.
     */
    String soEmail = "";
    /**
     * Receives the reply to the saved-point request that onLoginSuccess sends.
     */
    private ResultCallback resultCallback = new SevenOtpCallback(this);
    ResultCallback errorCallback = new SevenResponseHandler(this);


    /**
     * Each listener holds this activity and is handed to a dialog in createDialogs, so these
     * fields must be set before that method runs. Field initialisers guarantee this.
     */
    private View.OnClickListener failedClickListener = new SevenDialogDismissListener(this);
    private View.OnClickListener loadCancelListener = new SevenPhoneClickListener(this);

    private View.OnClickListener loadRetryListener = new SevenDialogCloseListener(this);
    private View.OnClickListener numberFailedListener = new SevenNumberFailedCloseListener(this);
    private View.OnClickListener smsCancelListener = new SevenD4SmsHelpClickListener(this);
    private View.OnClickListener smsConfirmListener = new SevenD4DialogClickListener(this);
    private View.OnClickListener notifyListener = new ExitClickListener(this);

    /******************************Activity Events********************************/
    @Override
    public void onLoginError()
    {
        super.onLoginError();
        // sendingInProgress is static, so this reset is seen by every instance of the class.
        sendingInProgress=false;
    }
    @Override
    public void onLoginCancelled()
    {
        super.onLoginCancelled();
        sendingInProgress=false;
        // The user left the SMS code screen: offer the help page for codes that did not arrive.
        if (smsDialog != null && !isFinishing()) smsDialog.show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_seven_d4_root);
        //get item object
        pointItem  = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");
        // buildContent must come first: bindButtons finds its buttons inside the contentView that
        // buildContent inflates.
        buildContent();
        bindButtons();
    }

    @Override
    protected void onDestroy()
    {
        // Dismisses and releases each dialog that is still held. notifyDialog is handled through
        // dismissNotifyDialog.
        super.onDestroy();
        // notifyDialog is released through the same helper that other code can call, which leaves
        // the field null.
        dismissNotifyDialog();
        if (loadDialog!=null)
        {
            loadDialog.dismiss();
            loadDialog=null;
        }
        if (loadingDialog!=null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (inviteDialog!=null)
        {
            inviteDialog.dismiss();
            inviteDialog = null;
        }
        if (failedDialog!=null)
        {
            failedDialog.dismiss();
            failedDialog = null;
        }
        if (smsDialog!=null)
        {
            smsDialog.dismiss();
            smsDialog = null;
        }
        if (numberFailedDialog!=null)
        {
            numberFailedDialog.dismiss();
            numberFailedDialog = null;
        }


    }

    /**
     * Dismisses and nulls notifyDialog, so a second call does nothing.
     */
    final void dismissNotifyDialog()
    {
        if (notifyDialog!=null)
        {
            notifyDialog.dismiss();
            notifyDialog = null;
        }
    }

    /**
     * Until this runs, every dialog field is null. loadDialog and smsDialog get two listeners with
     * cancel and ok labels; the other common dialogs get one listener and an ok label.
     */
    final void createDialogs()
    {

        loadDialog = new CpsCommonDialog(this,getString(R.string.load_dialog_load_v217_contents1),
                getString(R.string.load_dialog_load_v217_contents2), loadRetryListener,loadCancelListener,getString(R.string.dialog_cancel),getString(R.string.dialog_ok));
        inviteDialog = new InviteDialog(this,getString(R.string.invite_dialog_title_sodexo),true,getString(R.string.invite_dialog_content2));
        // SevenDismissListener runs whenever inviteDialog closes.
        inviteDialog.setOnDismissListener(new SevenDismissListener(this));
        failedDialog = new CpsCommonDialog(this,getString(R.string.load_dialog_failed_title),
                getString(R.string.load_dialog_failed_contents), failedClickListener,getString(R.string.dialog_ok));
        numberFailedDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_number_failed_title),
                getString(R.string.load_dialog_failed_contents2), numberFailedListener, getString(R.string.dialog_ok));
        smsDialog = new CpsCommonDialog(this,getString(R.string.dialog_d4_not_received_sms_title),
                getString(R.string.dialog_d4_not_received_sms), smsConfirmListener,smsCancelListener,getString(R.string.dialog_cancel),getString(R.string.dialog_ok));
        notifyDialog = new CpsCommonDialog(this,getString(R.string.load_dialog_notify_title),
                getString(R.string.load_dialog_notify_contents), notifyListener,getString(R.string.dialog_ok));
    }
                                                                     /**********************Build Screen************************/
    private void setupBackButton(View backLayout){
        TextView tvBackTitle = (TextView) backLayout.findViewById(R.id.tvStoreBack);
        //change close button
        ImageButton ibBack = (ImageButton) backLayout.findViewById(R.id.ibBack);
        // Hides the back arrow. Unlike the D3 screen, no click listener is attached to the header
        // here.
        ibBack.setVisibility(View.GONE);

        tvBackTitle.setText(getString(R.string.store_back_seven_title));
    }
    private void buildContent(){
        LinearLayout root = (LinearLayout) findViewById(R.id.llStoreSevenD4Root);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //back button
        View backLayout = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackButton(backLayout);
        root.addView(backLayout);
        //inflate d4 content
        contentView = inflater.inflate(R.layout.cpsstore_d4_layout,null);

        LinearLayout llInfo = (LinearLayout) contentView.findViewById(R.id.llD4Info);
        //setup text
        StoreFormLayoutBuilder layoutBuilder = new StoreFormLayoutBuilder(getApplicationContext());
        // The amount text is "P", then the item's userName, then the peso suffix string.
        String desc = "P"+pointItem.getUserName()+getString(R.string.store_d3_peso_float);
        llInfo.addView(layoutBuilder.buildTextRow(getString(R.string.load_dialog_load_contents3), desc));
        String phone = pointItem.getTitle()  ;
        llInfo.addView(layoutBuilder.buildTextRow(getString(R.string.store_d3_cellphone), phone));

        //get old userInfo
        ArrayList<String> oldUserInfo = userInfoStore.getStringListPreference(getApplicationContext(),"userInfo");
        // Prefills the order-confirmation field from index 6 of the stored userInfo list.
        orderConfirmView= layoutBuilder.buildEditRow(getString(R.string.store_d4_order_confirmation),oldUserInfo.get(6));
        llInfo.addView(orderConfirmView);

        //note texts
        TextView tvTxt1 = (TextView) contentView.findViewById(R.id.tvStoreD4_btnT1);
        tvTxt1.setText(getString(R.string.store_d4_note_seven1));
        TextView tvTxt2 = (TextView) contentView.findViewById(R.id.tvStoreD4_btnT2);
        tvTxt2.setText(getString(R.string.store_d4_note_seven2));
        TextView tvTxt3 = (TextView) contentView.findViewById(R.id.tvStoreD4_btnT3);
        tvTxt3.setText(getString(R.string.store_d4_note_seven3));
        TextView tvTxt4 = (TextView) contentView.findViewById(R.id.tvStoreD4_btnT5);
        tvTxt4.setText(getString(R.string.store_d4_note_seven4));
        // Only the fourth note is made visible here. The first three keep whatever visibility the
        // layout gives them.
        tvTxt4.setVisibility(View.VISIBLE);
        root.addView(contentView);
    }
    private void bindButtons(){
        //cancel button
        Button cancelBtn = (Button) contentView.findViewById(R.id.btnStoreD4_B1);
        cancelBtn.setOnClickListener(new CloseClickListener(this));

        //send otp button
        Button sendOtp = (Button) contentView.findViewById(R.id.btnStoreD4_B2);
        sendOtp.setOnClickListener(new SevenConfirmClickListener(this));
    }
    /**
     * Static, so it is shared by all instances and outlives this activity.
     */
    static boolean sendingInProgress = false;

    @Override
    public void onLoginSuccess(com.facebook.accountkit.Account account)
    {
        String phoneNumber = "";
        //validate phone number with registered number
        if(account!=null) {
            // Drops the first three characters of the account's phone string and prefixes "0", so
            // "+631234567890" becomes "01234567890". With a null account, phoneNumber stays empty.
            phoneNumber = "0" + account.getPhoneNumber().toString().substring(3);
        }
        ArrayList<String> oldUserInfo = userInfoStore.getStringListPreference(getApplicationContext(),"userInfo");
        String regPhoneNumber = oldUserInfo.get(5);
        // A null registered number skips the comparison and goes straight to the request. Any
        // other difference stops here.
        if (regPhoneNumber!=null&& !regPhoneNumber.equals(phoneNumber))
        {
            sendingInProgress = false;
            // Formats the registered number in 4-3-4 groups for the dialog, so "01234567890" gives
            // "0123 456 7890". It needs at least 11 characters.
            String num =  regPhoneNumber.substring(0,4)+" "+regPhoneNumber.substring(4,7)+" "+regPhoneNumber.substring(7,11);
            //don't close dialog
            numberFailedDialog.show();
            numberFailedDialog.addColoredTextLine(num,"","15","424242","center"); //center
            return;
        }

        //if same process account
        //API
        if (loadingDialog!=null)
        {

        }
        // Shows a progress dialog while the saved-point request to web URL 37 runs. The reply goes
        // to resultCallback.
        loadingDialog = LoadingDialog.createProgressDialog(CPSStore_Seven_D4.this, "", "",
                true, true, null);
        userInfoStore.requestUrl_getSavedPoint(getApplicationContext(),resultCallback,
                CPSCommon_JNI.getInstance().getWebURL(37));
    }

    /**
     * Every value except soEmail goes through encryptString and then fromHexString; a point value
     * of 1000, for example, is sent as the transformed form of "1000". "key" is derived from the
     * transformed user id at index 12 by getSavePtsEncrypt, then transformed again. Reads userInfo
     * indices 5, 12 and 13, so that list must hold at least 14 entries.
     */
    protected Map<String,String> buildRequestParams(){
        Map<String, String> params = new HashMap<String, String>();
        CommonUtils userInfo = new CommonUtils();
        AesCrypto aes = new AesCrypto();
        ArrayList<String> oldUserInfo = userInfo.getStringListPreference(getApplicationContext(),"userInfo");
        String devId = userInfo.getDeviceId2(getApplicationContext());

        CPSCommon_JNI con = CPSCommon_JNI.getInstance();
        String encKey= con.getSavePtsEncrypt(aes.fromHexString(aes.encryptString(oldUserInfo.get(12))));


        params.put("id",aes.fromHexString(aes.encryptString(oldUserInfo.get(12))));
        params.put("devId",aes.fromHexString(aes.encryptString(devId)));
        params.put("point",aes.fromHexString(aes.encryptString(String.valueOf(pointItem.getPoints()))));
        params.put("amt",aes.fromHexString(aes.encryptString(pointItem.getUserName())));
        params.put("rPhone",aes.fromHexString(aes.encryptString(oldUserInfo.get(5))));
        params.put("soEmail",soEmail);
        params.put("version",aes.fromHexString(aes.encryptString(userInfo.getAppVersionCode(this.getApplicationContext()))));
        params.put("pw",aes.fromHexString(aes.encryptString(oldUserInfo.get(13))));
        params.put("key",aes.fromHexString(aes.encryptString(encKey)));
        params.put("manufacturer",aes.fromHexString(aes.encryptString(Build.MANUFACTURER)));
        params.put("model",aes.fromHexString(aes.encryptString(Build.MODEL)));

        return params;
    }

    //errortype 6,7
    private void showError(int errorType){
        // Writes the message into tvStoreD4_btnT4 and shows it. Codes other than 6 and 7 show the
        // view with whatever text it already had.
        TextView errorMsg = (TextView) findViewById(R.id.tvStoreD4_btnT4);
        switch (errorType){
            case 6:errorMsg.setText(getString(R.string.store_d3_note_err6));
                break;
            case 7:errorMsg.setText(getString(R.string.store_d3_note_err7));
                break;
            default:
                break;
        }
        errorMsg.setVisibility(View.VISIBLE);
    }

    /**
     * Empty text gives error 7, and a match against Android's EMAIL_ADDRESS pattern passes.
     * Anything else gives error 6, so "name@" fails with 6.
     */
    boolean validateEmail(String email){
        if (email.length() == 0){
            showError(7);
            return false;
        }
        else if (android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()){
            return true;
        }
        else{
            showError(6);
            return false;
        }
    }
}

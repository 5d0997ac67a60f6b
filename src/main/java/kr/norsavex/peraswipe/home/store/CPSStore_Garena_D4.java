/*
 * Final step of a Garena redemption: it shows the chosen amount and phone, plus an editable order
 * confirmation row, and then runs a phone login before the order is sent. onLoginSuccess compares
 * the login number with the registered number in userInfo index 5. On a match it starts the seed
 * request, and buildRequestParams supplies the encrypted order form. The dialog fields are filled
 * only by initDialogs and the login callbacks use them, so initDialogs has to run before a login
 * finishes. onDestroy dismisses whatever dialogs are still held.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.Activity;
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

public class CPSStore_Garena_D4 extends CPSFAKActivity {

	private final String TAG2 = "CPSStore_Garena_D4";
	
	/**
	 * Holds the inflated form, and setupButtons looks its buttons up in it, so setupLayout must
	 * run first.
	 */
	private View d4Layout = null; 
	/**
	 * Read from the "pointItem" intent extra in onCreate. Its getUserName value is shown as the
	 * amount and sent as "amt", and its getTitle value is shown as the phone.
	 */
	StoreUserInfo pointItem = null;
	CommonUtils userPrefs = new CommonUtils();
	LinearLayout orderConfirmationRow;
	LoadingDialog progressDialog = null;
    InviteDialog sodexoDialog = null;
    public CpsCommonDialog loadDialog = null;
    CpsCommonDialog loadFailedDialog = null;
    public CpsCommonDialog numberFailedDialog = null;
    
    public CpsCommonDialog smsNotReceivedDialog = null;
    public CpsCommonDialog notifyDialog = null;
    /**
     * buildRequestParams sends whatever this holds, unencrypted, as "soEmail". Until something
     * assigns it, that is the empty string.
     */
    String email = "";
    /**
     * Static, so every instance of this screen shares it. It is set when the load dialog's OK starts
     * the phone login, and cleared on login error or cancel, a phone number mismatch and when a
     * request ends.
     */
    static boolean loading;
    
    /**
     * URL 37 (the one-time seed) goes to webCallback, which sends the order (URL 40) to
     * retryCallback.
     */
    private ResultCallback webCallback = new GarenaResponseCallback(this);
    ResultCallback retryCallback = new GarenaBalanceCallback(this);
    /**
     * Every listener is built with this activity, so initDialogs can hand each one to the dialog
     * it creates.
     */
    private View.OnClickListener loadOkListener = new GarenaDialogClickListener(this);
    private View.OnClickListener loadCancelListener = new GarenaPhoneClickListener(this);
    private View.OnClickListener numberFailedListener = new GarenaSecondDialogClickListener(this);
    private View.OnClickListener smsCancelListener = new GarenaSmsHelpListener(this);
    private View.OnClickListener smsResendListener = new GarenaDialogCloseListener(this);
    private View.OnClickListener loadFailedListener = new GarenaErrorDialogClickListener(this);
    private View.OnClickListener notifyListener = new GarenaFinishDialogListener(this);

    @Override
	public void onLoginSuccess(com.facebook.accountkit.Account account) {
    	String phoneNumber;
       if (account != null) {
            // drop the "+63" country prefix and use the local "0" prefix instead
            phoneNumber = "0"+ account.getPhoneNumber().toString().substring(3);
        } 
       else {
            // With no account the number is empty, so any non-empty registered number leads to the
            // mismatch path below.
            phoneNumber = "";
        }
       // Index 5 of userInfo holds the registered number, and the login number must equal it
       // before the seed request is sent. On a mismatch that number is shown in 4-3-4 groups, for
       // example "09001234567" as "0900 123 4567". This needs at least 11 characters.
       ArrayList<String> userInfo = userPrefs.getStringListPreference(getApplicationContext(), "userInfo");
       String number = userInfo.get(5);
       // A null registered number skips the comparison and goes straight on to the request.
       if(number != null && !number.equals(phoneNumber))
       {
    	   // Cleared here so a later login attempt can start again after the user sees the
    	   // mismatch.
    	   loading = false;
    	   String phoneTemp = number.substring(0,4)+" "+number.substring(4,7)+" "+number.substring(7,11);
    	   // numberFailedDialog is used without a null check, so initDialogs must already have
    	   // run.
    	   numberFailedDialog.show();
    	   numberFailedDialog.addColoredTextLine(phoneTemp,"","15","424242","center");
           return;
       }
       // Dismissed and nulled by GarenaBalanceCallback when the order reply arrives.
       progressDialog = LoadingDialog.createProgressDialog(CPSStore_Garena_D4.this,"", "", true, true, null);
       // The progress dialog is created before the request so that it is already showing while the
       // seed reply is pending.
       userPrefs.requestUrl_getSavedPoint(getApplicationContext(), webCallback, CPSCommon_JNI.getInstance().getWebURL(37));
	}
    @Override
	public void onLoginError() {
		super.onLoginError();
    	// Reset after the base handling so that a new login can be started.
    	loading = false;
	}
    @Override
	public void onLoginCancelled() {
		super.onLoginCancelled();
    	loading = false;
    	// Offered only while the screen is alive, since the dialog is tied to this activity's
    	// window.
    	if (smsNotReceivedDialog != null && !isFinishing()) smsNotReceivedDialog.show();
	}
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpsstore_garena_d4_root);
		
	    // Must be read before setupLayout, which dereferences pointItem for the amount and phone
	    // rows.
	    pointItem = (StoreUserInfo)getIntent().getSerializableExtra("pointItem");    
	    setupLayout();
	    // Runs after setupLayout because it finds the buttons inside d4Layout.
	    setupButtons();
	}
    
	/**
	 * Dismisses each dialog still held so none outlive the window. notifyDialog is released
	 * through dismissNotifyDialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog != null) {
		    progressDialog.dismiss();
		    progressDialog = null;
		}
		if(loadDialog != null) {
			loadDialog.dismiss();
			loadDialog = null;
		}
		if(sodexoDialog != null) {
			sodexoDialog.dismiss();
			sodexoDialog = null;
		}
		if(loadFailedDialog != null)
		{
			loadFailedDialog.dismiss();
			loadFailedDialog = null;
		}
		
		if(smsNotReceivedDialog != null)
		{
			smsNotReceivedDialog.dismiss();
			smsNotReceivedDialog = null;
		}
		if(numberFailedDialog != null)
		{
			numberFailedDialog.dismiss();
			numberFailedDialog = null;
		}
		dismissNotifyDialog();
	}

	/**
	 * Every value except soEmail passes through encryptString and then fromHexString. soEmail is
	 * sent exactly as typed in the order confirmation row. userInfo index 12 gives "id" and, once
	 * encrypted, the input to getSavePtsEncrypt. That result is encrypted again for "key". Index
	 * 13 gives "pw", and "amt" carries the user name field of pointItem.
	 */
	protected Map<String, String> buildRequestParams() {
		Map<String, String> params = new HashMap<String, String>();	
		CommonUtils userPrefs = new CommonUtils();
		AesCrypto crypto = new AesCrypto();
		ArrayList<String> userInfo = userPrefs.getStringListPreference(getApplicationContext(), "userInfo");
		String deviceId = userPrefs.getDeviceId2(getApplicationContext());
		// The key seed is derived from the already encrypted id, so the id is encrypted twice in
		// this method with the same input.
		String savePts = CPSCommon_JNI.getInstance().getSavePtsEncrypt(crypto.fromHexString(crypto.encryptString(userInfo.get(12))));
 
		params.put("id", crypto.fromHexString(crypto.encryptString(userInfo.get(12))));
		params.put("devId", crypto.fromHexString(crypto.encryptString(deviceId)));
        // The point count becomes text first, for example 500 becomes "500", and is then encrypted
        // like the other fields.
        params.put("point", crypto.fromHexString(crypto.encryptString(String.valueOf(pointItem.getPoints()))));
        params.put("amt", crypto.fromHexString(crypto.encryptString(pointItem.getUserName())));
		params.put("rPhone", crypto.fromHexString(crypto.encryptString(userInfo.get(5))));
		params.put("soEmail", email);
		params.put("version", crypto.fromHexString(crypto.encryptString(userPrefs.getAppVersionCode(getApplicationContext()))));
		params.put("pw", crypto.fromHexString(crypto.encryptString(userInfo.get(13))));
		params.put("key", crypto.fromHexString(crypto.encryptString(savePts)));
		params.put("manufacturer", crypto.fromHexString(crypto.encryptString(android.os.Build.MANUFACTURER)));
		params.put("model", crypto.fromHexString(crypto.encryptString(android.os.Build.MODEL)));
			
		return params;
	}
	
		/**
		 * Hides the back arrow and keeps only the title, so this screen is left through the close
		 * button that setupButtons wires up.
		 */
		private void setupBackButton(View backLayout) {
			ImageButton backButton=(ImageButton) backLayout.findViewById(R.id.ibBack);
			backButton.setVisibility(View.GONE);
			TextView tv = (TextView)backLayout.findViewById(R.id.tvStoreBack);
			tv.setText(getString(R.string.store_back_garena_title));
		}

	private void setupLayout() {
		LinearLayout rootLayout = (LinearLayout)findViewById(R.id.llStoreGarenaD4Root);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
						
		View backLayout = inflater.inflate(R.layout.cpsstore_back_layout, null);
		setupBackButton(backLayout);
		rootLayout.addView(backLayout); ;
		
		d4Layout = inflater.inflate(R.layout.cpsstore_d4_layout, null);
		LinearLayout infoLayout = (LinearLayout) d4Layout.findViewById(R.id.llD4Info);
		StoreFormLayoutBuilder stf = new StoreFormLayoutBuilder(getApplicationContext());
		// For example, a user name value of "100" gives "P100" followed by the store_d3_peso_float
		// text.
		String amount = "P"+pointItem.getUserName()+getString(R.string.store_d3_peso_float);
		infoLayout.addView(stf.buildTextRow(getString(R.string.load_dialog_load_contents3), amount));
		String phone = pointItem.getTitle();
		infoLayout.addView(stf.buildTextRow(getString(R.string.store_d3_cellphone), phone));
		ArrayList<String> userInfo = userPrefs.getStringListPreference(getApplicationContext(),"userInfo");
		// The editable row is prefilled with userInfo index 6.
		orderConfirmationRow = stf.buildEditRow(getString(R.string.store_d4_order_confirmation), userInfo.get(6));
		infoLayout.addView(orderConfirmationRow);
		
	    TextView tvNote1 = (TextView) d4Layout.findViewById(R.id.tvStoreD4_btnT1);
	    tvNote1.setText(getString(R.string.store_d4_note_garena1));
	    TextView tvNote2 = (TextView) d4Layout.findViewById(R.id.tvStoreD4_btnT2);
	    tvNote2.setText(getString(R.string.store_d4_note_garena2));
	    TextView tvNote3 = (TextView) d4Layout.findViewById(R.id.tvStoreD4_btnT3);
	    tvNote3.setText(getString(R.string.store_d4_note_garena3));
		rootLayout.addView(d4Layout);
	}
	
		private void setupButtons() {
		    Button closeButton = (Button) d4Layout.findViewById(R.id.btnStoreD4_B1);
		    closeButton.setOnClickListener(new GarenaExitClickListener(this));
			Button submitButton = (Button) d4Layout.findViewById(R.id.btnStoreD4_B2);
			submitButton.setOnClickListener(new GarenaSubmitListener(this));
		}
		/**
		 * Codes 6 and 7 set their own text. Any other code leaves the earlier text in place but
		 * still makes the view visible.
		 */
		private void showErrorMessage(int code) {
		
		TextView tvErr = (TextView) findViewById(R.id.tvStoreD4_btnT4);
		switch(code){
		case 6:
			tvErr.setText(getString(R.string.store_d3_note_err6));
			break;
		case 7:
			tvErr.setText(getString(R.string.store_d3_note_err7));
			break;
		}
		tvErr.setVisibility(View.VISIBLE);
	}
	
		/**
		 * The email must not be null, because length() is called on it. An empty value reports
		 * code 7, and a value that fails Android's email pattern reports code 6. For example,
		 * "a@b" fails the pattern and shows error 6.
		 */
		boolean validateEmail(String email){
			if(email.length() == 0){
				showErrorMessage(7);
				return false;
			}
			if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
				showErrorMessage(6);
				return false;
			}
					
			return true;
		}			
		
		/**
		 * Builds six dialogs. loadDialog and smsNotReceivedDialog each take two listeners and two
		 * button labels, and the remaining CpsCommonDialog instances each take one listener and an
		 * OK label.
		 */
		final void initDialogs() {
	    	loadDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_load_v217_contents1), getString(R.string.load_dialog_load_v217_contents2), loadOkListener, loadCancelListener, getString(R.string.dialog_cancel), getString(R.string.dialog_ok));

	        sodexoDialog = new InviteDialog(this, getString(R.string.invite_dialog_title_sodexo), true, getString(R.string.invite_dialog_content2));
	        // Dismissing the invite dialog closes the whole flow.
	        sodexoDialog.setOnDismissListener(new GarenaDismissListener(this));
	        
	        loadFailedDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_failed_title), getString(R.string.load_dialog_failed_contents), loadFailedListener, getString(R.string.dialog_ok));
	        numberFailedDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_number_failed_title), getString(R.string.load_dialog_failed_contents2), numberFailedListener, getString(R.string.dialog_ok));
	        smsNotReceivedDialog  = new CpsCommonDialog(this, getString(R.string.dialog_d4_not_received_sms_title), getString(R.string.dialog_d4_not_received_sms), smsResendListener, smsCancelListener, getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
	        notifyDialog = new CpsCommonDialog(this, getString(R.string.load_dialog_notify_title), getString(R.string.load_dialog_notify_contents), notifyListener, getString(R.string.dialog_ok));
	    } 
		
		/**
		 * Safe to call more than once: the field is nulled after the first dismiss, so the call in
		 * onDestroy does nothing if an earlier call already ran.
		 */
		final void dismissNotifyDialog() {
			if(notifyDialog != null) {
				notifyDialog.dismiss();
				notifyDialog = null;
			}
		}
}

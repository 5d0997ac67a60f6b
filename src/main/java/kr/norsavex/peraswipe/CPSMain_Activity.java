/*
 * Shows the opening screen with a signup button and an underlined "Log in" link, and closes the
 * app when back is pressed twice within two seconds. Taps go to SignupClickListener and
 * LoginClickListener. The signup listener sends the output of buildRequestParams and shows
 * progressDialog. ServerResponseHandler receives the reply through responseHandler and dismisses
 * that dialog.
 */
package kr.norsavex.peraswipe;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSMain_Activity extends AppCompatActivity{

	private final String tag = "CPSMainActivity";
	private Button signupButton;
	private TextView loginText;
	/**
	 * Starts at 0, so the first back press always shows the toast.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Set by SignupClickListener and cleared by ServerResponseHandler, which both reach it through
	 * this field.
	 */
	LoadingDialog progressDialog = null;
	/**
	 * Passed to each ApiClient that SignupClickListener creates, so every reply is handled on this
	 * activity.
	 */
	ResultCallback responseHandler = new ServerResponseHandler(this);
	
	@Override
    public void finish() 
    {     
        super.finish();
    }
	
	protected Map<String, String> buildRequestParams()
	{
		// Builds the signup payload: the device id and app version code each go through
		// encryptString and then fromHexString before being stored.
		Map<String, String> params = new HashMap<String, String>();
		CommonUtils cu = new CommonUtils();
		AesCrypto aes = new AesCrypto();

		params.put("devId", aes.fromHexString(aes.encryptString(cu.getDeviceId2(getApplicationContext()))));
		params.put("version", aes.fromHexString(aes.encryptString(cu.getAppVersionCode(getApplicationContext()))));
		
		return params;
	}
	
	@Override
	public void onBackPressed()
	{
		// exit App on two time button click with 2sec interval
		if(System.currentTimeMillis() > lastBackPressTime + 2000) {
			lastBackPressTime = System.currentTimeMillis();
			Toast.makeText(getApplicationContext(), getString(R.string.com_exit_app), Toast.LENGTH_SHORT).show();
        } else if (System.currentTimeMillis() <= lastBackPressTime + 2000) {
        	android.support.v4.app.ActivityCompat.finishAffinity(this);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because window features cannot be requested after the
		// content is set.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cpsmain_activity);
		
		loginText = (TextView) findViewById(R.id.textViewLogin);
		SpannableString loginTextString = new SpannableString("Log in");
		// The underline spans the whole text, from index 0 to its length.
		loginTextString.setSpan(new UnderlineSpan(), 0, loginTextString.length(), 0);
		loginText.setText(loginTextString);
		
		signupButton = (Button) findViewById(R.id.buttonSignup);
		signupButton.setOnClickListener(new SignupClickListener(this));
		loginText.setOnClickListener(new LoginClickListener(this));
	}
}

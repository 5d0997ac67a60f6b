/*
 * Shows one Facebook ad and rewards the user for engaging with it. onCreate reads the ad's id,
 * name, URL and point value from the intent, logs out any Facebook session, and wires the login,
 * like and get-points buttons to their listeners. Login results come back through callbackManager
 * in onActivityResult. loadLikeInfo asks the Graph API for a page's likes. requestPoints checks
 * the stored list of already-rewarded ad URLs and then sends the point request, whose reply
 * PointResponseCallback handles.
 */
package kr.norsavex.peraswipe.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.widget.LoginButton;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.FirebaseUserTracker;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.PointManager;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSLock_Facebook extends AppCompatActivity {
	
	private LoginButton loginButton;
	private Button likeButton;
	private Button getPointsButton;
	private CallbackManager callbackManager;


	/**
	 * accessToken and pendingUrl are reset to null at the start of every point request that passes
	 * the duplicate check.
	 */
	AccessToken accessToken;

	String adId = null;
	String adName = null;
	String adUrl = null;
	/**
	 * Set by requestPoints and cleared by PointResponseCallback once the engage count is sent.
	 */
	String userId = null;
	/**
	 * Shown in the success dialog; defaults to "100" when the launching intent has no point extra.
	 */
	String points = null;
	String pendingUrl;
	private String accountId = null;

	FirebaseUserTracker analytics = FirebaseUserTracker.getInstance();
	/**
	 * Created by requestPoints and dismissed and nulled by PointResponseCallback.
	 */
	LoadingDialog progressDialog;
	CpsCommonDialog alertDialog; 

	//----------------------------------------------
	// Handler to process callbacks
	//----------------------------------------------
	private ResultCallback pointCallback = new PointResponseCallback(this);

	//----------------------------------------------
	// Listener to process dialog's OK button
	//----------------------------------------------
	View.OnClickListener okClickListener = new AlertDismissClickListener(this);

	//----------------------------------------------
	//	Handle the Activity Result 
	//----------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result to callbackManager is what delivers the Facebook login outcome to
		// FacebookLoginCallback; without it the login button's callback never fires.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		Logger.logError("CPSLock_Facebook","result code:"+resultCode);
		
	}
	//----------------------------------------------
	//	Set Contents view and initialize the components
	//----------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpslock_facebook);

		Intent intent = getIntent();
		adId = intent.getStringExtra("adId");
		adName = intent.getStringExtra("adName");
		adUrl = intent.getStringExtra("adUrl");
		points = intent.getStringExtra("point");
		if (points == null)
			points = "100";

		TextView adTitle = (TextView)findViewById(R.id.tv_ADname);
		adTitle.setText(adName);

		callbackManager = CallbackManager.Factory.create();
		// Logging out first makes every visit start without a Facebook session, so the user has to
		// sign in again.
		com.facebook.login.LoginManager.getInstance().logOut();

		loginButton = (LoginButton) findViewById(R.id.login_button);
		loginButton.setReadPermissions("public_profile", "email", "user_likes");

		// Set the login callback to facebook button
		loginButton.registerCallback(callbackManager, new FacebookLoginCallback(this));

		// Like Button
		likeButton = (Button) findViewById(R.id.btnLike);
		likeButton.setOnClickListener(new FacebookLikeClickListener(this));

		// GetPoint Button
		getPointsButton = (Button) findViewById(R.id.btnGet);
		getPointsButton.setOnClickListener(new FacebookLoginClickListener(this));

	}

	void loadLikeInfo(String pageId) {
	
		// With no Facebook session, only a toast is shown and no request is made.
		if (AccessToken.getCurrentAccessToken() == null)
		{
			Logger.logDebug("getLikeInfor", "AccessToken: null");
			Toast.makeText(getApplicationContext(), "Peraswipe can't get your like information.", Toast.LENGTH_SHORT).show();		
		} else {		
			// The Graph path is /{pageId}/likes, e.g. /12345/likes, read with GET and the current
			// token; FacebookLikeResponseCallback receives the response.
			GraphRequest gRequest = new GraphRequest(
					AccessToken.getCurrentAccessToken(),
					"/"+pageId+"/likes",
					null,
					HttpMethod.GET,
					new FacebookLikeResponseCallback(this)
			);
	
			gRequest.executeAsync();
		}
		
	}
	

	//----------------------------------------------
	//  Request the points for this ad from the server
	//----------------------------------------------
	public void requestPoints(String userId, String adName, String email) 
	{
		//set account even if it's fail to requestPopup
		accountId = adName;
		this.userId = userId;
		CommonUtils utils = new CommonUtils();

		AesCrypto aes = new AesCrypto();



		// SkippedAdUrl holds URLs of ads already rewarded; a match with adUrl shows the
		// already-rewarded dialog and sends nothing.
		ArrayList<String> skippedUrl = utils.getStringListPreference(getApplicationContext(),"SkippedAdUrl");

		for(int i = 0; i < skippedUrl.size(); i++) {
			if(skippedUrl.get(i).equals(adUrl))
			{ 

				alertDialog = new CpsCommonDialog(CPSLock_Facebook.this,"","You already get points!", okClickListener, "OK");
				alertDialog.show();
				return;
			}
		}

		accessToken = null;
		pendingUrl = null;

		// No new progress dialog is created while the activity is finishing; the callback checks
		// progressDialog for null before dismissing.
		if(!isFinishing()) {
			progressDialog = LoadingDialog.createTimedProgressDialog(this, "", "", true, true,null, 1000);
		}

		/*
		 * Request the popup Ad
		 */
		ArrayList<String> userInfo = utils.getStringListPreference(getApplicationContext(), "userInfo");

		boolean x = utils.getBoolean2(getApplicationContext(), "isPointNoti");

		// Each string argument passes through encryptString and toHexString; userInfo entries 12
		// and 14 are read, so the stored list must hold at least 15 entries or get throws
		// IndexOutOfBoundsException.
		PointManager.getInstance().requestPopup(getApplicationContext(), pointCallback, CPSCommon_JNI.getInstance().getWebURL(6),
				aes.toHexString(aes.encryptString(userInfo.get(12))),
				aes.toHexString(aes.encryptString(userInfo.get(14))),
				aes.toHexString(aes.encryptString(adId)), 
				aes.toHexString(aes.encryptString(userId)), 
				aes.toHexString(aes.encryptString(accountId)),
				aes.toHexString(aes.encryptString(email)),
				aes.toHexString(aes.encryptString(adUrl)),
				x
		);

	}

}

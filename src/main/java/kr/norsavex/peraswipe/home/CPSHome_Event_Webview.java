/*
 * Hosts one event page in a WebView together with its share and points buttons. onCreate reads the
 * page URL and event number from the intent, sends the event number with the stored ids to the URL
 * from getWebURL(32), and then loads the page with JavaScript on. Sharing goes through a Facebook
 * ShareDialog whose results come back through callbackManager, which onActivityResult has to feed.
 * getShareParams packs the share fields and a notification flag into an encrypted map.
 * applyGrayscale turns the share button gray and swaps its click handler.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.lock.AdServerClient;

public class CPSHome_Event_Webview extends AppCompatActivity
{
	WebView webView = null;
	String url;
	String eventNo;
	FrameLayout sharedLayout;
	FrameLayout noSharedLayout;
	ImageView sharedButton;
	ImageView pointsButton;
	ImageView beforeButton;
	TextView titleView;
	/**
	 * Shared helper used by getRequestParams and getShareParams; getEventParams creates its own
	 * instead.
	 */
	CommonUtils prefs = new CommonUtils();
	AdServerClient lockHelper = new AdServerClient();
	/**
	 * The share details start empty, and getShareParams sends whatever they hold when it is
	 * called.
	 */
	String shareTitle = "";
	String sharedUrl = "";
	String adId = "";
	String comName = "";
	String shareDesc = "";
	String sharedPoint = "";
	String shareImage = "";
	boolean pointsEnabled = false;
	boolean hasShared = false;
	private ResultCallback responseListener = new SharedEventResponseCallback(this);
	ResultCallback shareListener = new AdLoadResponseCallback(this);
	ResultCallback pointsListener = new WebviewResponseHandler(this);

	/**
	 * Created in onCreate and fed by onActivityResult; the share dialog's callback only fires
	 * through it.
	 */
	private CallbackManager callbackManager;
	com.facebook.share.widget.ShareDialog shareDialog;

	/**
	 * Saturation 0 strips all color from the share button's image. Replacing the listener sends
	 * later taps to ShareClosedClickListener instead of ShareClickListener.
	 */
	final void applyGrayscale(){
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		sharedButton.setColorFilter(f);
		sharedButton.setOnClickListener(new ShareClosedClickListener(this));
	}

	protected Map<String, String> getRequestParams(){
		Map<String, String> params = new HashMap<String, String>();
		AesCrypto aesCrypto = new AesCrypto();
		ArrayList<String> al = prefs.getStringListPreference(this.getApplicationContext(), "userInfo");
		params.put("event_no", aesCrypto.fromHexString(aesCrypto.encryptString(eventNo)));
		params.put("user_id", aesCrypto.fromHexString(aesCrypto.encryptString(al.get(12))));
		params.put("devId", aesCrypto.fromHexString(aesCrypto.encryptString(al.get(14))));
		params.put("version", aesCrypto.fromHexString(aesCrypto.encryptString(prefs.getAppVersionCode(getApplicationContext()))));
		return params;
	}

	/**
	 * Needs the same "userInfo" list of at least 15 entries as the other builders, and runs every
	 * value through the same encryptString and fromHexString steps.
	 */
	protected Map<String, String> getShareParams(){
		Map<String, String> params = new HashMap<String, String>();
		AesCrypto aesCrypto = new AesCrypto();
		ArrayList<String> al = prefs.getStringListPreference(this.getApplicationContext(), "userInfo");
		// The stored "isPointNoti" flag is sent below as the text "true" or "false" through
		// String.valueOf.
		boolean notified = prefs.getBoolean2(getApplicationContext(), "isPointNoti");

		params.put("event_no", aesCrypto.fromHexString(aesCrypto.encryptString(eventNo)));
		params.put("user_id", aesCrypto.fromHexString(aesCrypto.encryptString(al.get(12))));
		params.put("ad_id", aesCrypto.fromHexString(aesCrypto.encryptString(adId)));
		params.put("com_name", aesCrypto.fromHexString(aesCrypto.encryptString(comName)));
		params.put("shared_url", aesCrypto.fromHexString(aesCrypto.encryptString(sharedUrl)));
		params.put("shared_point", aesCrypto.fromHexString(aesCrypto.encryptString(sharedPoint)));
		params.put("devId", aesCrypto.fromHexString(aesCrypto.encryptString(al.get(14))));
		params.put("notify", aesCrypto.fromHexString(aesCrypto.encryptString(String.valueOf(notified))));
		params.put("version", aesCrypto.fromHexString(aesCrypto.encryptString(prefs.getAppVersionCode(getApplicationContext()))));
		return params;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Passing the result to callbackManager is what lets the Facebook share dialog report its
		// outcome to ShareResultCallback.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpshome_event_webview);
		Intent intent = getIntent();
		// If either extra is absent, getStringExtra returns null, and that null is passed on to
		// loadUrl and getEventParams.
		url = intent.getStringExtra("url");
		eventNo = intent.getStringExtra("evtNum");		
		webView = (WebView)this.findViewById(R.id.wvEvent);
		sharedButton = (ImageView)findViewById(R.id.ivEvtWvShared);
		pointsButton = (ImageView)findViewById(R.id.ivEvtWvPoints);
		sharedLayout = (FrameLayout)findViewById(R.id.flShared);
		noSharedLayout = (FrameLayout)findViewById(R.id.flNoShared);
		beforeButton = (ImageView)findViewById(R.id.ivBefore);
		titleView = (TextView)findViewById(R.id.tvEvtWvTitle);
		final TextView tvTouch = (TextView)findViewById(R.id.tvTouchEvtWebView);
		ApiClient apiRequest = new ApiClient(getApplicationContext(), responseListener);
		// The event request goes out before the page loads, and its reply goes to responseListener
		// independently of the WebView.
		apiRequest.sendRequest(CPSCommon_JNI.getInstance().getWebURL(32), getEventParams());
		beforeButton.setOnClickListener(new WebviewFinishListener(this));
		tvTouch.setOnClickListener(new WebviewCloseListener(this));		
		webView.setWebChromeClient(new SilentWebChromeClient(this));
		// JavaScript is on. With overview mode and wide viewport off, the page is laid out at the
		// WebView's own width, and zoom and its controls are disabled.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.loadUrl(url);		
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new com.facebook.share.widget.ShareDialog(this);
		// The callback is registered with the same callbackManager that onActivityResult feeds.
		shareDialog.registerCallback(callbackManager, new ShareResultCallback(this));		
		// Initial share listener; applyGrayscale replaces it when called.
		sharedButton.setOnClickListener(new ShareClickListener(this));
		pointsButton.setOnClickListener(new LinkClickListener(this));
	}
	/**
	 * Same keys as getRequestParams.
	 */
	protected Map<String, String> getEventParams(){		
		Map<String, String> params = new HashMap<String, String>();
		CommonUtils prefs = new CommonUtils();
		AesCrypto aesCrypto = new AesCrypto();
		ArrayList<String> al = prefs.getStringListPreference(this.getApplicationContext(), "userInfo");		
		params.put("event_no", aesCrypto.fromHexString(aesCrypto.encryptString(eventNo)));
		params.put("user_id", aesCrypto.fromHexString(aesCrypto.encryptString(al.get(12))));
		params.put("devId", aesCrypto.fromHexString(aesCrypto.encryptString(al.get(14))));
		params.put("version", aesCrypto.fromHexString(aesCrypto.encryptString(prefs.getAppVersionCode(getApplicationContext()))));
		return params;
	}
	protected void onDestroy(){
		super.onDestroy();
	}
}

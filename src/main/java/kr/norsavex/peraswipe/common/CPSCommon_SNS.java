/*
 * Opens an ad-related web page inside the app, identifying the user, the ad and the device in the
 * query string. onCreate reads the ad id and name from the intent extras and the user id from
 * stored preferences. It builds a GET URL from a native base address and loads it in a WebView
 * with JavaScript on, caching off and console output swallowed.
 */
package kr.norsavex.peraswipe.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;

public class CPSCommon_SNS extends AppCompatActivity {
	
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpscommon_sns);
		
		webView = findViewById(R.id.loginSNS);

		Intent intent = getIntent();
		String ad_id = intent.getStringExtra("adId");
		String ad_name = intent.getStringExtra("adName");
		
		CommonUtils prefs = new CommonUtils();
		String mDeviceID = prefs.getDeviceId2(getApplicationContext());
		ArrayList<String> userInfo = prefs.getStringListPreference(getApplicationContext(), "userInfo");
		// Index 12 of the stored userInfo list is read as the user id, so the list must hold at
		// least 13 entries or get throws.
		String mUserId = userInfo.get(12);
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebChromeClient(new QuietChromeClient(this));
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		//GET:
		CPSCommon_JNI jni = CPSCommon_JNI.getInstance();
		// Each value goes through Uri.encode so that an ampersand or space in an ad name cannot
		// break the query into extra parameters.
		String sUrl = jni.getWebURL(27)
				+ "?id=" + Uri.encode(mUserId)
				+ "&ad_id=" + Uri.encode(ad_id)
				+ "&dev_id=" + Uri.encode(mDeviceID)
				+ "&ad_nm=" + Uri.encode(ad_name);
		
		webView.loadUrl(sUrl);
	}

}

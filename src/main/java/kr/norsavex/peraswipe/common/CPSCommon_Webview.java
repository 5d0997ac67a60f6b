/*
 * Acts as an in-app browser that loads the url extra, or a default home address when no extra is
 * given. The WebView is transparent, with JavaScript on and zoom and wide viewport off. Page
 * events go to a CpsWebViewClient built with this activity. The back key steps through the
 * WebView's history before it leaves the activity.
 */
package kr.norsavex.peraswipe.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import kr.norsavex.peraswipe.R;

public class CPSCommon_Webview extends AppCompatActivity {

	WebView webView = null;
	ProgressBar progressBar;
	
	String pendingUrl;
	private String url;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpscommon_webview);
		
		url = getIntent().getStringExtra("url");
		if (url == null) {
			url = "https://www.app-home.example";
		}

		pendingUrl = null;
		
		progressBar = findViewById(R.id.wvProgress);
		
		webView = findViewById(R.id.wvCommon);
		// Colour 0 is fully transparent, so the layout background shows behind the page.
		webView.setBackgroundColor(0);
		
		
		webView.setWebViewClient(new CpsWebViewClient(this));
		
		// set properties
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		
		webView.loadUrl(url);
	}
	
	/**
	 * destroy할 때 처리
	 */
	@Override
	protected void onDestroy() {
		progressBar.setVisibility(View.GONE);
		super.onDestroy();
	}
	
	/**
	 * back button으로 이전 페이지 이동
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        // if we have history, return to previous page
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // Consuming the key keeps the activity open while the page has history; only when
            // canGoBack is false does default back handling run.
            webView.goBack();
            return true;
        }
        // otherwise, return to Activity history
         return super.onKeyDown(keyCode, ev);
    }
}

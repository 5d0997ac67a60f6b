/*
 * Web view client for CPSCommon_Webview that shows the host's progress bar while a page starts and
 * hides it once any resource loads or the page finishes. The request-based overload hands market
 * links to an app. The string-based overload uses the host's pendingUrl field to turn a repeat of
 * the last loaded link into a back step.
 */
package kr.norsavex.peraswipe.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class CpsWebViewClient extends WebViewClient {
    CpsWebViewClient(CPSCommon_Webview _cpsWebview) {
        cpsWebview = _cpsWebview;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        cpsWebview.progressBar.setVisibility(View.GONE);
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        cpsWebview.progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        cpsWebview.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // On API 21 and later, market links go to an app through an intent. The web page closes
        // once an app takes the link. Returning false lets the WebView load every other link
        // itself.
        if (Build.VERSION.SDK_INT >= 21) {
            String url = request.getUrl().toString();
            if (Uri.parse(url).getScheme().equals("market")) {
                try {
                    Intent market = new Intent(Intent.ACTION_VIEW);
                    market.setData(Uri.parse(url));
                    if (market.resolveActivity(view.getContext().getPackageManager()) != null) {
                        cpsWebview.startActivity(market);
                    } else {
                        throw new ActivityNotFoundException();
                    }
                    cpsWebview.finish();
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse(url);
                    view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                }
                // Returning true keeps the WebView from loading the market link itself.
                return true;
            }
        }
        return false;
    }


    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // loading the same url again goes back instead
        if(cpsWebview.pendingUrl != null && url != null && url.equals(cpsWebview.pendingUrl)) {
            cpsWebview.webView.goBack();
        }
        else {
            view.loadUrl(url);
            // Records the link so a second request for it becomes a back step; returning true
            // tells the WebView this client handled the load.
            cpsWebview.pendingUrl = url;
        }
        return true;
    }

    /**
     * Hosting activity; its progressBar, webView, pendingUrl, startActivity and finish are all
     * used above.
     */
    private final CPSCommon_Webview cpsWebview;
}

/*
 * When tapped, sends the webview's share params to web URL 34, with the response going to the
 * webview's pointsListener.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;

class LinkClickListener implements View.OnClickListener {

    final CPSHome_Event_Webview webview;

    LinkClickListener(CPSHome_Event_Webview webview) {
        this.webview = webview;
    }

    @Override
    public void onClick(View v) {

        // prevent multiple clicks
        if (webview.prefs.isWithinMillisSinceLast(2000)) {
            // Taps for which prefs reports a previous one within 2000 ms are dropped here.
            return;
        }
        else {
            new ApiClient(webview.getApplicationContext(), webview.pointsListener)
                    .sendRequest(CPSCommon_JNI.getInstance().getWebURL(34), webview.getShareParams());
        }
    }
}

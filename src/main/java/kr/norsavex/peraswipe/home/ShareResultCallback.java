/*
 * Handles the result of the Facebook share started by ShareClickListener. On success it sets
 * pointsEnabled, which turns further taps into the toast, and sends the request params to web URL
 * 33 with shareListener handling the reply. Errors and cancels do nothing, so pointsEnabled stays
 * false and the user can share again.
 */
package kr.norsavex.peraswipe.home;

import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;

class ShareResultCallback implements com.facebook.FacebookCallback<com.facebook.share.Sharer.Result> {

    final CPSHome_Event_Webview webview;

    ShareResultCallback(CPSHome_Event_Webview webview) {
        this.webview = webview;
    }

    @Override
    public void onSuccess(com.facebook.share.Sharer.Result result) {  //share success
        webview.pointsEnabled = true;
        new ApiClient(webview.getApplicationContext(), webview.shareListener).sendRequest(CPSCommon_JNI.getInstance().getWebURL(33), webview.getRequestParams());
    }

    @Override
    public void onError(com.facebook.FacebookException error) {
    }

    @Override
    public void onCancel() {
    }
}

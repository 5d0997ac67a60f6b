/*
 * Starts a Facebook link share of the webview's sharedUrl while pointsEnabled is false and
 * shareDesc is not Y; otherwise it shows an Already shared toast. ShareResultCallback sets
 * pointsEnabled on success, so later taps take the toast branch. Taps within 1000 ms of the last
 * one are ignored.
 */
package kr.norsavex.peraswipe.home;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.Logger;

class ShareClickListener implements View.OnClickListener {

    final CPSHome_Event_Webview webview;

    ShareClickListener(CPSHome_Event_Webview webview) {
        this.webview = webview;
    }

    @Override
    public void onClick(View view) {
        Logger.logDebug("CPSHome_Event_Webview", "bShared : " + webview.pointsEnabled);
        if (webview.prefs.isWithinMillisSinceLast(1000)) return;

        if (!webview.pointsEnabled && !webview.shareDesc.equals(("Y"))) {
            // hasShared is set before checking whether the dialog can show, so it becomes true
            // even when no dialog appears.
            webview.hasShared = true;
            if (com.facebook.share.widget.ShareDialog.canShow(com.facebook.share.model.ShareLinkContent.class)) {

                com.facebook.share.model.ShareLinkContent shareContent = new com.facebook.share.model.ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(webview.sharedUrl))
                        .build();
                webview.shareDialog.show(shareContent);
            }
        } else {
            Toast.makeText(webview.getApplicationContext(), "Already shared.", Toast.LENGTH_SHORT).show();
        }
    }
}

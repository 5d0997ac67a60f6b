/*
 * Click handler holding the popup activity and the link it was built with; the view intent is
 * started from the popup itself, and a device with no app for the link only produces a debug log.
 */
package kr.norsavex.peraswipe.fcm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.norsavex.peraswipe.common.Logger;

/**
 * Opens the popup's link in whatever app handles it, then closes the popup screen.
 */
class PopupAdClickListener implements View.OnClickListener {

    final CPSFCM_Popup popup;
    final String url;

    PopupAdClickListener(CPSFCM_Popup popup, String url) {
        this.popup = popup;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        try {
            popup.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.logDebug("CPSFCM_Popup", "ActivityNotFoundException!!");
        } finally {
            // Runs in finally, so the popup closes whether or not an app was found for the link.
            popup.finish();
        }
    }
}

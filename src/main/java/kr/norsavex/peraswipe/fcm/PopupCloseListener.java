/*
 * Closes the popup activity it was built with when the clicked view is tapped.
 */
package kr.norsavex.peraswipe.fcm;

import android.view.View;

class PopupCloseListener implements View.OnClickListener {

    final CPSFCM_Popup popup;

    PopupCloseListener(CPSFCM_Popup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.finish();
    }
}

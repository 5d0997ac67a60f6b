/*
 * Finishes the owning event web-view activity when its view is tapped, with no other cleanup.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class WebviewCloseListener implements View.OnClickListener {
    final CPSHome_Event_Webview owner;

    WebviewCloseListener(CPSHome_Event_Webview owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}

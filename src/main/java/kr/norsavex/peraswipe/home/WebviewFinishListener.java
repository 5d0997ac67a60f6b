/*
 * Finishes the owning event web-view activity on tap; it behaves exactly like
 * WebviewCloseListener.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class WebviewFinishListener implements View.OnClickListener {
    final CPSHome_Event_Webview owner;

    WebviewFinishListener(CPSHome_Event_Webview owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}

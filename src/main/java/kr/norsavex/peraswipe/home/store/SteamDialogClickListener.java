/*
 * Closes the load dialog when the view is clicked and sets the field to null, so later checks
 * treat it as closed.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SteamDialogClickListener implements View.OnClickListener {
    final CPSStore_Steam_D4 steamStore;
    SteamDialogClickListener(CPSStore_Steam_D4 s) { steamStore = s; }

    @Override
    public void onClick(View arg0) {
        if(steamStore.loadDialog != null) {
            steamStore.loadDialog.dismiss();
            steamStore.loadDialog = null;
        }
    }
}

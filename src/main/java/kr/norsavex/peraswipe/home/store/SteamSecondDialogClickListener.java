/*
 * Dismisses the number-failed dialog when the view is clicked and clears its field; when the field
 * is already null the click has no effect.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SteamSecondDialogClickListener implements View.OnClickListener {
    final CPSStore_Steam_D4 steamStore;
    SteamSecondDialogClickListener(CPSStore_Steam_D4 s) { steamStore = s; }

    @Override
    public void onClick(View v) {
        if(steamStore.numberFailedDialog != null) {
            steamStore.numberFailedDialog.dismiss();
            steamStore.numberFailedDialog = null;
        }
    }
}

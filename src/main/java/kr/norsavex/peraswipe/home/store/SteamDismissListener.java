/*
 * Click handler that closes the Steam store's loadFailedDialog if it is set and clears the
 * reference.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SteamDismissListener implements View.OnClickListener {
    final CPSStore_Steam_D4 store;

    SteamDismissListener(CPSStore_Steam_D4 steamD4) {
        store = steamD4;
    }

    @Override
    public void onClick(View v) {
        if(store.loadFailedDialog != null){
            store.loadFailedDialog.dismiss();
            store.loadFailedDialog = null;
        }
    }
}

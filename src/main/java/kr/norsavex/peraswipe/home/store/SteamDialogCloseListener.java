/*
 * Click handler that dismisses the Steam store's smsNotReceivedDialog when it exists and resets
 * the field to null.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SteamDialogCloseListener implements View.OnClickListener {
    final CPSStore_Steam_D4 store;

    SteamDialogCloseListener(CPSStore_Steam_D4 steamD4) {
        store = steamD4;
    }

    public void onClick(View v) {
        if (store.smsNotReceivedDialog != null) {
            store.smsNotReceivedDialog.dismiss();
            store.smsNotReceivedDialog = null;
        }
    }
}

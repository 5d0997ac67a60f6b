/*
 * Click handler that dismisses the store's smsNotReceivedDialog if it is open and clears the
 * field, so a later click does nothing.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class GarenaDialogCloseListener implements View.OnClickListener {
    final CPSStore_Garena_D4 store;

    GarenaDialogCloseListener(CPSStore_Garena_D4 garenaD4) {
        store = garenaD4;
    }

    public void onClick(View v) {
        if (store.smsNotReceivedDialog != null) {
            store.smsNotReceivedDialog.dismiss();
            store.smsNotReceivedDialog = null;
        }
    }
}

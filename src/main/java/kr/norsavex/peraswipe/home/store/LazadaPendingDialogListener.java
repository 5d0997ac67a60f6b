/*
 * Click handler that closes the Lazada store's numberFailedDialog, if it is open, and resets the
 * field to null.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class LazadaPendingDialogListener implements View.OnClickListener {
    final CPSStore_Lazada_D4 store;

    LazadaPendingDialogListener(CPSStore_Lazada_D4 lazadaD4) {
        store = lazadaD4;
    }

    @Override
    public void onClick(View v) {
        if (store.numberFailedDialog != null) {
            store.numberFailedDialog.dismiss();
            store.numberFailedDialog = null;
        }
    }
}

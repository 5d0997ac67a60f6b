/*
 * Dismisses the owning screen's number-failed dialog.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

/**
 * Dialog close listener
 */
class SevenNumberFailedCloseListener implements View.OnClickListener {
    final CPSStore_Seven_D4 store;

    SevenNumberFailedCloseListener(CPSStore_Seven_D4 store) {
        this.store = store;
    }

    @Override
    public void onClick(View arg0) {
        if (store.numberFailedDialog != null) {
            store.numberFailedDialog.dismiss();
            // Setting the field to null keeps a repeated tap from dismissing twice and marks that
            // the dialog is gone.
            store.numberFailedDialog = null;
        }
    }
}

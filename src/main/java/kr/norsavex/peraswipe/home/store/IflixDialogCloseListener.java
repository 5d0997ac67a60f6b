/*
 * Dismisses the owning screen's load-failed dialog.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

/**
 * Dialog close listener
 */
class IflixDialogCloseListener implements View.OnClickListener {
    final CPSStore_Iflix_D4 store;

    IflixDialogCloseListener(CPSStore_Iflix_D4 store) {
        this.store = store;
    }

    @Override
    public void onClick(View arg0) {
        if (store.loadFailedDialog != null) {
            store.loadFailedDialog.dismiss();
            // Clearing the field turns a second tap into a no-op and marks that no dialog is open.
            store.loadFailedDialog = null;
        }
    }
}

/*
 * Dismisses the owning screen's load dialog.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

/**
 * Dialog close listener
 */
class LoadDialogCloseListener implements View.OnClickListener {
    final CPSStore_Load_D4 store;

    LoadDialogCloseListener(CPSStore_Load_D4 store) {
        this.store = store;
    }

    @Override
    public void onClick(View arg0) {
        if (store.loadDialog != null) {
            store.loadDialog.dismiss();
            // Nulling the field makes a second tap harmless and shows that the dialog has to be
            // built again before any reuse.
            store.loadDialog = null;
        }
    }
}

/*
 * Dismisses the number-failed dialog of the D4 load screen and sets the field to null, so the next
 * click finds nothing to close.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class LoadD4SecondaryDialogClickListener implements View.OnClickListener {
    final CPSStore_Load_D4 loadD4Store;
    LoadD4SecondaryDialogClickListener(CPSStore_Load_D4 s){ loadD4Store = s; }

    @Override
    public void onClick(View v) {
        if(loadD4Store.numberFailedDialog != null) {
            loadD4Store.numberFailedDialog.dismiss();
            loadD4Store.numberFailedDialog = null;
        }
    }
}

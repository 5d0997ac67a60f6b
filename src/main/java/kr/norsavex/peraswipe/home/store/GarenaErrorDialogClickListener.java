/*
 * Dismisses the load-failed dialog on click and sets the field to null, so the null check makes
 * any further click do nothing.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class GarenaErrorDialogClickListener implements View.OnClickListener {
    final CPSStore_Garena_D4 garenaStore;
    GarenaErrorDialogClickListener(CPSStore_Garena_D4 g) { garenaStore = g; }

    @Override
    public void onClick(View v) {
        if(garenaStore.loadFailedDialog != null){
            garenaStore.loadFailedDialog.dismiss();
            garenaStore.loadFailedDialog = null;
        }
    }
}

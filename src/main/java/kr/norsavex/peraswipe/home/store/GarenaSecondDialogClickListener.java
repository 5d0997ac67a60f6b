/*
 * Closes the number-failed dialog on click and sets the field to null, so a repeated click never
 * touches a dialog that is already closed.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class GarenaSecondDialogClickListener implements View.OnClickListener {
    final CPSStore_Garena_D4 garenaStore;
    GarenaSecondDialogClickListener(CPSStore_Garena_D4 g) { garenaStore = g; }

    @Override
    public void onClick(View v) {
        if(garenaStore.numberFailedDialog != null) {
            garenaStore.numberFailedDialog.dismiss();
            garenaStore.numberFailedDialog = null;
        }
    }
}

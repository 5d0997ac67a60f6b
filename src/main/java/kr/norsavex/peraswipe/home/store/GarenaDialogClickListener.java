/*
 * Closes the store screen's load dialog when the view is clicked, then sets the field to null so
 * later null checks treat it as closed.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class GarenaDialogClickListener implements View.OnClickListener {
    final CPSStore_Garena_D4 garenaStore;
    GarenaDialogClickListener(CPSStore_Garena_D4 g) { garenaStore = g; }

    @Override
    public void onClick(View arg0) {
        if(garenaStore.loadDialog != null) {
            garenaStore.loadDialog.dismiss();
            garenaStore.loadDialog = null;
        }
    }
}

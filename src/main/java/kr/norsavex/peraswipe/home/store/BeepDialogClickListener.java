/*
 * Click handler that closes the cancel dialog if one is showing and nulls the field, so later null
 * checks see no dialog.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class BeepDialogClickListener implements View.OnClickListener {
    final CPSStore_Beep_D4 store;

    BeepDialogClickListener(CPSStore_Beep_D4 beep) {
        this.store = beep;
    }

    @Override
    public void onClick(View v) {
        if (store.cancelDialog != null) {
            store.cancelDialog.dismiss();
            store.cancelDialog = null;
        }
    }
}

/*
 * Click handler that dismisses the Lazada store's loadDialog and sets the field to null, so
 * repeated clicks are harmless.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class LazadaDialogCloseListener implements View.OnClickListener {
    final CPSStore_Lazada_D4 store;

    LazadaDialogCloseListener(CPSStore_Lazada_D4 lazadaD4) {
        store = lazadaD4;
    }

    @Override
    public void onClick(View v) {
        if (store.loadDialog != null) {
            store.loadDialog.dismiss();
            store.loadDialog = null;
        }
    }
}

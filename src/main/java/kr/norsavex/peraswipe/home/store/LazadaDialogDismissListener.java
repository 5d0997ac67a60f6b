/*
 * Click handler that dismisses the Lazada store's loadFailedDialog and clears the field, so it is
 * not dismissed a second time.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class LazadaDialogDismissListener implements View.OnClickListener {
    final CPSStore_Lazada_D4 store;

    LazadaDialogDismissListener(CPSStore_Lazada_D4 lazadaD4) {
        store = lazadaD4;
    }

    @Override
    public void onClick(View v) {
        if(store.loadFailedDialog != null){
            store.loadFailedDialog.dismiss();
            store.loadFailedDialog = null;
        }
    }
}

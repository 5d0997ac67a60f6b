/*
 * Dismisses the failed dialog of the D4 load screen and clears the field; when the field is
 * already null the click does nothing.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class LoadD4PrimaryDialogClickListener implements View.OnClickListener {
    final CPSStore_Load_D4 loadD4Store;
    LoadD4PrimaryDialogClickListener(CPSStore_Load_D4 s){ loadD4Store = s; }

    @Override
    public void onClick(View v) {
        if(loadD4Store.failedDialog != null) {
            loadD4Store.failedDialog.dismiss();
            loadD4Store.failedDialog = null;
        }
    }
}

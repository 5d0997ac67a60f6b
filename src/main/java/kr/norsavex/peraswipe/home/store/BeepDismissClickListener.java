package kr.norsavex.peraswipe.home.store;

import android.view.View;

class BeepDismissClickListener implements View.OnClickListener {
    final CPSStore_Beep_D4 store;

    BeepDismissClickListener(CPSStore_Beep_D4 beep) {
        this.store = beep;
    }

    @Override
    public void onClick(View v) {
        // Closes the confirm dialog only. No login starts and loadInProgress is left unchanged.
        if (store.confirmDialog != null) {
            store.confirmDialog.dismiss();
            store.confirmDialog = null;
        }
    }
}

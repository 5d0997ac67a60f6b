package kr.norsavex.peraswipe.home.store;

import android.view.View;

class BeepConfirmClickListener implements View.OnClickListener {
    final CPSStore_Beep_D4 store;

    BeepConfirmClickListener(CPSStore_Beep_D4 beep) {
        this.store = beep;
    }

    @Override
    public void onClick(View v) {
        // The static flag stops a second tap from starting another phone login. The login and
        // request handlers clear it when they end.
        if (!CPSStore_Beep_D4.loadInProgress) {
            store.startAccountKitLogin(com.facebook.accountkit.ui.LoginType.PHONE);
            CPSStore_Beep_D4.loadInProgress = true;
        }

        if (store.confirmDialog != null) {
            store.confirmDialog.dismiss();
            store.confirmDialog = null;
        }
    }
}

package kr.norsavex.peraswipe.home.store;

import android.view.View;

class BeepConfirmClickListener implements View.OnClickListener {
    final CPSStore_Beep_D4 store;

    BeepConfirmClickListener(CPSStore_Beep_D4 beep) {
        this.store = beep;
    }

    @Override
    public void onClick(View v) {
        // The static flag stops a second tap from starting another phone login. BeepResultHandler
        // clears it when the reply arrives.
        if (!CPSStore_Beep_D4.requestPending) {
            store.startAccountKitLogin(com.facebook.accountkit.ui.LoginType.PHONE);
            CPSStore_Beep_D4.requestPending = true;
        }

        if (store.confirmDialog != null) {
            store.confirmDialog.dismiss();
            store.confirmDialog = null;
        }
    }
}

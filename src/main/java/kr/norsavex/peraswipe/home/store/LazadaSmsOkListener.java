/*
 * Click handler for the Lazada SMS OK button. It starts an Account Kit phone login only while the
 * static requesting flag is false and then sets that flag, which LazadaResultCallback clears. The
 * load dialog is closed in both cases.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

import com.facebook.accountkit.ui.LoginType;

class LazadaSmsOkListener implements View.OnClickListener {
    final CPSStore_Lazada_D4 store;

    LazadaSmsOkListener(CPSStore_Lazada_D4 lazadaD4) {
        store = lazadaD4;
    }

    @Override
    public void onClick(View v) {
        if (!CPSStore_Lazada_D4.requesting) {
            store.startAccountKitLogin(LoginType.PHONE);
            CPSStore_Lazada_D4.requesting = true;
        }
        if (store.loadDialog != null) {
            store.loadDialog.dismiss();
            store.loadDialog = null;
        }
    }
}

/*
 * Starts an Account Kit phone login only when the static loading flag shows none is running, then
 * sets that flag. The load dialog is dismissed on every click, whether or not a login was started.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class GarenaPhoneClickListener implements View.OnClickListener {
    final CPSStore_Garena_D4 garenaStore;
    GarenaPhoneClickListener(CPSStore_Garena_D4 g) { garenaStore = g; }

    @Override
    public void onClick(View v) {
        if(!CPSStore_Garena_D4.loading) {
            garenaStore.startAccountKitLogin(com.facebook.accountkit.ui.LoginType.PHONE);
            CPSStore_Garena_D4.loading = true;
        }
        if(garenaStore.loadDialog != null) {
            garenaStore.loadDialog.dismiss();
            garenaStore.loadDialog = null;
        }
    }
}

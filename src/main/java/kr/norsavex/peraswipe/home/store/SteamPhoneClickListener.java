/*
 * Allows one Account Kit phone login at a time through the static isLoading flag, which
 * SteamRedeemResultHandler clears when a reply arrives. The load dialog is dismissed on every
 * click.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SteamPhoneClickListener implements View.OnClickListener {
    final CPSStore_Steam_D4 steamStore;
    SteamPhoneClickListener(CPSStore_Steam_D4 s) { steamStore = s; }

    @Override
    public void onClick(View v) {
        if(!CPSStore_Steam_D4.isLoading) {
            steamStore.startAccountKitLogin(com.facebook.accountkit.ui.LoginType.PHONE);
            CPSStore_Steam_D4.isLoading = true;
        }
        if(steamStore.loadDialog != null) {
            steamStore.loadDialog.dismiss();
            steamStore.loadDialog = null;
        }
    }
}

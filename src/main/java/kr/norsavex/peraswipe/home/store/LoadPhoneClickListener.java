/*
 * Starts the phone Account Kit login at most once while the static paused flag is set.
 * LoadResponseHandler clears that flag when a reply arrives. The owner's load dialog is dismissed
 * on every click.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

import com.facebook.accountkit.ui.LoginType;

class LoadPhoneClickListener implements View.OnClickListener {
    private final CPSStore_Load_D4 owner;

    LoadPhoneClickListener(CPSStore_Load_D4 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!CPSStore_Load_D4.paused) {
            owner.startAccountKitLogin(LoginType.PHONE);
            CPSStore_Load_D4.paused = true;
        }
        if (owner.loadDialog != null) {
            owner.loadDialog.dismiss();
            owner.loadDialog = null;
        }
    }
}

/*
 * Starts the phone Account Kit login at most once while the static sendingInProgress flag is set,
 * and SevenResponseHandler clears the flag. The owner's load dialog is dismissed on every click.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

import com.facebook.accountkit.ui.LoginType;

class SevenPhoneClickListener implements View.OnClickListener {
    private final CPSStore_Seven_D4 owner;

    SevenPhoneClickListener(CPSStore_Seven_D4 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!CPSStore_Seven_D4.sendingInProgress) {
            owner.startAccountKitLogin(LoginType.PHONE);
            CPSStore_Seven_D4.sendingInProgress = true;
        }
        if (owner.loadDialog != null) {
            owner.loadDialog.dismiss();
            owner.loadDialog = null;
        }
    }
}

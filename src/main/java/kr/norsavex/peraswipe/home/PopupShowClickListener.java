/*
 * Opens the signup dialog on tap by calling the owner's showSignupDialog and then showing its
 * signupDialog field.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class PopupShowClickListener implements View.OnClickListener {
    final LockScreenDialog owner;

    PopupShowClickListener(LockScreenDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.showSignupDialog();
        this.owner.signupDialog.show();
    }
}

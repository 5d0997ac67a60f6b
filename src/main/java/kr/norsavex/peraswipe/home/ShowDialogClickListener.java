/*
 * Calls showSignupDialog on the host and then shows whatever signupDialog holds once that call
 * returns.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final LockScreenDialog host;

    ShowDialogClickListener(LockScreenDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.showSignupDialog();
        host.signupDialog.show();
    }
}

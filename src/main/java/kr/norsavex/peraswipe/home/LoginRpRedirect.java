/*
 * Runnable that starts CPSLogin_RP from LoginResponseHandler's loading activity; unlike
 * HomeRestartRedirect it neither sets a transition nor finishes the loading activity.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;

import kr.norsavex.peraswipe.login.CPSLogin_RP;

class LoginRpRedirect implements Runnable {
    final LoginResponseHandler parent;

    LoginRpRedirect(LoginResponseHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Intent iLogin2 = new Intent(parent.loading.getApplicationContext(), CPSLogin_RP.class);
        parent.loading.startActivity(iLogin2);
    }
}

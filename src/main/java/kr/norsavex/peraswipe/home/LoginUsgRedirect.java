/*
 * Runnable that opens CPSLogin_USG from LoginResponseHandler's loading activity with a left-enter
 * slide, marking the intent with bCheckHome set to true, and keeps the loading activity open
 * underneath.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.login.CPSLogin_USG;

class LoginUsgRedirect implements Runnable {
    final LoginResponseHandler parent;

    LoginUsgRedirect(LoginResponseHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Intent iLogin = new Intent(parent.loading.getApplicationContext(), CPSLogin_USG.class);
        iLogin.putExtra("bCheckHome", true);
        parent.loading.startActivity(iLogin);
        // overridePendingTransition applies to the startActivity call just before it, so it must
        // stay after it.
        parent.loading.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
    }
}

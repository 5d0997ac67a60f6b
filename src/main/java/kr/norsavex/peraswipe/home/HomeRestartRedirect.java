/*
 * Runnable that reopens CPSHome_Activity from LoginResponseHandler's loading activity with a
 * left-enter slide, then finishes the loading activity so Back does not return to it.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;

import kr.norsavex.peraswipe.R;

class HomeRestartRedirect implements Runnable {
    final LoginResponseHandler parent;

    HomeRestartRedirect(LoginResponseHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Intent iLogin = new Intent(parent.loading.getApplicationContext(), CPSHome_Activity.class);
        parent.loading.startActivity(iLogin);
        parent.loading.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
        parent.loading.finish();
    }
}

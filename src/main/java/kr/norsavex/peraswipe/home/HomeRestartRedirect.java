package kr.norsavex.peraswipe.home;

import android.content.Intent;

import kr.norsavex.peraswipe.R;

class HomeRestartRedirect implements Runnable {
    final RedirectHost parent;

    HomeRestartRedirect(RedirectHost parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Restarts CPSHome_Activity with the slide transition and finishes the current activity.
        Intent iLogin = new Intent(parent.activity.getApplicationContext(), CPSHome_Activity.class);
        parent.activity.startActivity(iLogin);
        parent.activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
        parent.activity.finish();
    }
}

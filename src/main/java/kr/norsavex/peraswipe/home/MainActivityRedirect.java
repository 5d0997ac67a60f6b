/*
 * Runnable that replaces LoginResponseHandler's loading activity with CPSMain_Activity: it starts
 * the main screen with the default transition, then finishes the loading activity.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;

import kr.norsavex.peraswipe.CPSMain_Activity;

class MainActivityRedirect implements Runnable {
    final LoginResponseHandler parent;

    MainActivityRedirect(LoginResponseHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Intent iMain = new Intent(parent.loading.getApplicationContext(), CPSMain_Activity.class);
        parent.loading.startActivity(iMain);
        parent.loading.finish();
    }
}

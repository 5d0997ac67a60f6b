package kr.norsavex.peraswipe.home;

import android.content.Intent;

import kr.norsavex.peraswipe.CPSMain_Activity;

class MainActivityRedirect implements Runnable {
    final RedirectHost parent;

    MainActivityRedirect(RedirectHost parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Opens CPSMain_Activity and finishes the current activity, using the default transition.
        Intent iMain = new Intent(parent.activity.getApplicationContext(), CPSMain_Activity.class);
        parent.activity.startActivity(iMain);
        parent.activity.finish();
    }
}

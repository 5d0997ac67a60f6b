/*
 * Starts the main activity from the loading screen, then finishes the loading screen so it leaves
 * the back stack.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;

import kr.norsavex.peraswipe.CPSMain_Activity;

class FinishToMainRunnable implements Runnable {
    final CPSLoading loading;

    FinishToMainRunnable(CPSLoading loading) {
        this.loading = loading;
    }

    @Override
    public void run() {
        this.loading.startActivity(new Intent(this.loading.getApplicationContext(), CPSMain_Activity.class));
        this.loading.finish();
    }
}

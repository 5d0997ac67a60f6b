/*
 * Click handler that ends the owning activity, so the back stack returns to whichever screen
 * launched it.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

/**
 * Finishes the activity
 */
class BeepFinishClickListener implements View.OnClickListener {
    final CPSStore_Beep store;

    BeepFinishClickListener(CPSStore_Beep store) {
        this.store = store;
    }

    @Override
    public void onClick(View arg0) {
        store.finish();
    }
}

/*
 * Click handler that only ends the owning redeem screen; no dialogs or shared state are touched.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

/**
 * Finishes the activity
 */
class IflixFinishClickListener implements View.OnClickListener {
    final CPSStore_Iflix_D4 store;

    IflixFinishClickListener(CPSStore_Iflix_D4 store) {
        this.store = store;
    }

    @Override
    public void onClick(View arg0) {
        store.finish();
    }
}

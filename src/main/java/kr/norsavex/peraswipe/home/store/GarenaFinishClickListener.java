/*
 * Click handler that finishes the CPSStore_Garena activity it was created with.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class GarenaFinishClickListener implements View.OnClickListener {
    final CPSStore_Garena garenaStore;

    GarenaFinishClickListener(CPSStore_Garena activity) {
        this.garenaStore = activity;
    }

    @Override
    public void onClick(View v) {
        // Close activity
        garenaStore.finish();
    }
}

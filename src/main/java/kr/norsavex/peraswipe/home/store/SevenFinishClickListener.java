/*
 * Finishes the store activity passed in when the view is clicked; it touches no dialog or shared
 * state.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SevenFinishClickListener implements View.OnClickListener {
    final CPSStore_Seven sevenStore;
    SevenFinishClickListener(CPSStore_Seven s) { sevenStore = s; }

    @Override
    public void onClick(View v) {
        sevenStore.finish();
    }
}

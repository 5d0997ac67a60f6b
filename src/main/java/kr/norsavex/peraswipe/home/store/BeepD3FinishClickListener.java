/*
 * Closes the owning card-entry activity when the bound view is tapped; nothing else is released.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class BeepD3FinishClickListener implements View.OnClickListener {
    final CPSStore_Beep_D3 store;

    BeepD3FinishClickListener(CPSStore_Beep_D3 store) {
        this.store = store;
    }

    @Override
    public void onClick(View v) {
        store.finish();
    }
}

/*
 * Finishes the Lazada activity when its attached view is tapped; nothing is saved or sent first.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class LazadaFinishClickListener implements View.OnClickListener {
    final CPSStore_Lazada activity;

    LazadaFinishClickListener(CPSStore_Lazada act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

/*
 * Finishes the Lazada D3 activity when its attached view is tapped; nothing is saved or sent
 * first.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class LazadaD3FinishClickListener implements View.OnClickListener {
    final CPSStore_Lazada_D3 activity;

    LazadaD3FinishClickListener(CPSStore_Lazada_D3 act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

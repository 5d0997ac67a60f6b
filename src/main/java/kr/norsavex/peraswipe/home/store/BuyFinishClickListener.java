/*
 * Finishes the purchase screen's activity when the attached view is tapped; no dialog is touched
 * here.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class BuyFinishClickListener implements View.OnClickListener {
    final CPSStore_Buy activity;

    BuyFinishClickListener(CPSStore_Buy act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

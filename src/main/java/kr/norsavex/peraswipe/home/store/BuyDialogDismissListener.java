/*
 * Closes the purchase screen's dialog when the attached view is tapped. The screen itself stays
 * open, and the activity must have built dialog before this fires.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class BuyDialogDismissListener implements View.OnClickListener {
    final CPSStore_Buy activity;

    BuyDialogDismissListener(CPSStore_Buy act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}

/*
 * Shows the purchase screen's prepared dialog on tap; the activity must build dialog before this
 * listener can fire.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class BuyShowDialogListener implements View.OnClickListener {
    final CPSStore_Buy activity;

    BuyShowDialogListener(CPSStore_Buy act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.show();
    }
}

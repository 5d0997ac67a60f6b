/*
 * Closes the SMS D4 not-received dialog on tap and clears its field. A second tap, or any later
 * null check, then finds no dialog and does nothing.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SmsNotReceivedDismissListener implements View.OnClickListener {
    final CPSStore_SMS_D4 activity;

    SmsNotReceivedDismissListener(CPSStore_SMS_D4 act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (activity.notReceivedDialog != null) {
            activity.notReceivedDialog.dismiss();
            activity.notReceivedDialog = null;
        }
    }
}

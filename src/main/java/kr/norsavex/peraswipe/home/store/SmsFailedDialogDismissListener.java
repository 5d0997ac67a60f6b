/*
 * Closes the SMS D4 failure dialog on tap and clears its field. A second tap, or any later null
 * check, then sees no dialog and does nothing.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SmsFailedDialogDismissListener implements View.OnClickListener {
    final CPSStore_SMS_D4 activity;

    SmsFailedDialogDismissListener(CPSStore_SMS_D4 act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (activity.failedDialog != null) {
            activity.failedDialog.dismiss();
            activity.failedDialog = null;
        }
    }
}

/*
 * Click handler that dismisses the Beep activity's load-failed dialog when it exists and clears
 * the field, so later clicks find null and do nothing.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class BeepErrorDismissListener implements View.OnClickListener {

    final CPSStore_Beep_D4 activity;

    BeepErrorDismissListener(CPSStore_Beep_D4 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.loadFailedDialog != null) {
            activity.loadFailedDialog.dismiss();
            activity.loadFailedDialog = null;
        }
    }
}

/*
 * Click handler that closes the Beep activity's notify dialog when one is open and nulls the
 * field, so a second click does nothing.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class BeepDialogDismissListener implements View.OnClickListener {

    final CPSStore_Beep_D4 activity;

    BeepDialogDismissListener(CPSStore_Beep_D4 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.notifyDialog != null) {
            activity.notifyDialog.dismiss();
            activity.notifyDialog = null;
        }
    }
}

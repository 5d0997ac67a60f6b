/*
 * Closes the Sodexo D4 server error dialog on tap and clears its field. Repeated taps, or any
 * later null check, then find no dialog.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SodexoDialogDismissListener implements View.OnClickListener {
    final CPSStore_Sodexo_D4 activity;

    SodexoDialogDismissListener(CPSStore_Sodexo_D4 act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (activity.serverErrorDialog != null) {
            activity.serverErrorDialog.dismiss();
            activity.serverErrorDialog = null;
        }
    }
}

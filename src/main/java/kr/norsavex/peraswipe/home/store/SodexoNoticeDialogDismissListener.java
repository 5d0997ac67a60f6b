/*
 * Closes the Sodexo D4 notice dialog on tap and clears its field. Repeated taps, or any later null
 * check, then find no dialog.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SodexoNoticeDialogDismissListener implements View.OnClickListener {
    final CPSStore_Sodexo_D4 activity;

    SodexoNoticeDialogDismissListener(CPSStore_Sodexo_D4 act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (activity.noticeDialog != null) {
            activity.noticeDialog.dismiss();
            activity.noticeDialog = null;
        }
    }
}

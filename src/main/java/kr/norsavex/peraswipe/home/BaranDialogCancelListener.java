/*
 * Marks a cancel of the barangay dialog on CPSHome_Info, then closes the dialog.
 */
package kr.norsavex.peraswipe.home;

import android.content.DialogInterface;

import kr.norsavex.peraswipe.common.Logger;

class BaranDialogCancelListener implements android.content.DialogInterface.OnCancelListener {
    final CPSHome_Info info;

    BaranDialogCancelListener(CPSHome_Info info) { this.info = info; }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.logDebug("CPSHome_Info", "baranDialog cancel");
        // InfoDialogDismissListener reads this flag to skip the barangay lookup on this close,
        // then resets it to false.
        info.pendingFlag = true;
        dialog.cancel();
    }
}

/*
 * Marks a cancel of the city dialog on the shared CPSHome_Info, then closes the dialog.
 */
package kr.norsavex.peraswipe.home;

import android.content.DialogInterface;

import kr.norsavex.peraswipe.common.Logger;

class CityDialogCancelListener implements android.content.DialogInterface.OnCancelListener {
    final CPSHome_Info info;

    CityDialogCancelListener(CPSHome_Info info) { this.info = info; }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.logDebug("CPSHome_Info", "cityDialog cancel");
        // The same pendingFlag is used by the barangay cancel, so InfoDialogDismissListener
        // handles either cancel by skipping its refresh.
        info.pendingFlag = true;
        dialog.cancel();
    }
}

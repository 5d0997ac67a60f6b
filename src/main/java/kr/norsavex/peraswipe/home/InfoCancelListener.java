/*
 * Handles cancelling the province dialog on the info screen by flagging the cancel and closing the
 * dialog.
 */
package kr.norsavex.peraswipe.home;

import android.content.DialogInterface;

import kr.norsavex.peraswipe.common.Logger;

class InfoCancelListener implements DialogInterface.OnCancelListener {
    
    final CPSHome_Info info;
    
    InfoCancelListener(CPSHome_Info info) {
        this.info = info;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.logDebug("CPSHome_Info", "dialog cancel");
        // InfoDismissListener reads this flag to skip saving the province and opening the city
        // dialog.
        info.pendingFlag = true;
        info.provinceDialog.cancel();
    }
}

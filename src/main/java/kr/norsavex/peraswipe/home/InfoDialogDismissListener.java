/*
 * Dismiss handler for the info dialogs that uses CPSHome_Info.pendingFlag, set by the city and
 * barangay cancel listeners, to tell a cancel from a normal close.
 */
package kr.norsavex.peraswipe.home;

import android.content.DialogInterface;

class InfoDialogDismissListener implements DialogInterface.OnDismissListener {
    final CPSHome_Info info;

    InfoDialogDismissListener(CPSHome_Info info) { this.info = info; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // On a normal close the barangay name and code are refreshed first, so barangayValues[0]
        // is current for the check below.
        if(!info.pendingFlag) {
            info.getBarangayName();
            info.updateBarangayCode();
        }
        // A cancel leaves the label untouched and resets the flag in both branches, so the next
        // dismiss counts as normal.
        if(!info.barangayValues[0].equals("")) {
            dialog.dismiss();
            if(!info.pendingFlag) {
                info.barangayText.setText(info.barangayValues[0]);
            }
            else {
                info.pendingFlag = false;
            }
        }
        else {
            if(info.pendingFlag) {
                info.pendingFlag = false;
            }
        }
    }
}

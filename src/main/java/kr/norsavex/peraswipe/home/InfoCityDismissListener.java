/*
 * Runs when the city dialog of CPSHome_Info closes. Unless pendingFlag is set, it refreshes the
 * chosen city's name and code, and a non-empty name then fills cityText, clears the old barangay
 * choice and opens the barangay dialog. Each path that finds pendingFlag set clears it, so the
 * flag holds for one dismissal only.
 */
package kr.norsavex.peraswipe.home;

import android.content.DialogInterface;

class InfoCityDismissListener implements DialogInterface.OnDismissListener {
    final CPSHome_Info info;

    InfoCityDismissListener(final CPSHome_Info info) {
        this.info = info;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!info.pendingFlag) {
            info.updateCityName();
            info.updateCityCode();
        }

        if (!info.cityValues[0].equals("")) {
            info.cityDialog.dismiss();
            if (!info.pendingFlag) {
                info.cityText.setText(info.cityValues[0]);
                // Clearing both barangay values and the text keeps a barangay picked for the
                // previous city from staying paired with the new one.
                info.barangayValues[0] = "";
                info.barangayValues[1] = "";
                info.barangayText.setText("");
                info.showBarangayDialog();
                info.barangayDialog.show();
            } else {
                info.pendingFlag = false;
            }
        } else {
            if (info.pendingFlag) {
                info.pendingFlag = false;
            }
        }
    }
}

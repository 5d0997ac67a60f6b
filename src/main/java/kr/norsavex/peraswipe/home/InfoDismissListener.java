/*
 * Runs when the province dialog closes. It re-enables province selection and, unless the close was
 * a cancel, records the picked province, blanks city and barangay, and opens the city dialog.
 */
package kr.norsavex.peraswipe.home;

import android.content.DialogInterface;

class InfoDismissListener implements DialogInterface.OnDismissListener {
    
    final CPSHome_Info info;
    
    InfoDismissListener(CPSHome_Info info) {
        this.info = info;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        info.provinceEnabled = true;
        if (!info.pendingFlag) {
            info.updateProvinceName();
            info.updateProvinceCode();
        }
        
        // An empty first province value means nothing was picked, so only the cancel flag is
        // reset.
        if (!info.provinceValues[0].equals("")) {
            dialog.dismiss();
            if (!info.pendingFlag) {
                info.provinceText.setText(info.provinceValues[0]);
                // A new province invalidates the earlier city and barangay, so both entries of
                // each value pair and their text fields are cleared before the city picker opens.
                info.cityValues[0] = "";
                info.cityValues[1] = "";
                info.barangayValues[0] = "";
                info.barangayValues[1] = "";
                info.cityText.setText("");
                info.barangayText.setText("");
                info.showCityDialog();
                info.cityDialog.show();
            } else {
                // Clearing pendingFlag lets the next close save its choice normally.
                info.pendingFlag = false;
            }
        } else if (info.pendingFlag) {
            info.pendingFlag = false;
        }
    }
}

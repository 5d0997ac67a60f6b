/*
 * Dismisses the info screen's province dialog on tap; that dialog field must be set before any
 * click.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    final CPSHome_Info info;

    CloseDialogListener(CPSHome_Info info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        this.info.provinceDialog.dismiss();
    }
}

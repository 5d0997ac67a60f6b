/*
 * Closes the given AttendDialog when the view this listener is attached to is clicked.
 */
package kr.norsavex.peraswipe.common;

import android.view.View;

class DismissClickListener implements View.OnClickListener{
    final AttendDialog dialog;

    DismissClickListener(AttendDialog dialog) {
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

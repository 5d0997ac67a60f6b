package kr.norsavex.peraswipe.login;

import android.view.View;

/**
 * Click listener that dismisses a dialog of CPSLogin_Fi.
 */
class DismissDialogClickListener implements View.OnClickListener {
    final CPSLogin_Fi activity;

    DismissDialogClickListener(CPSLogin_Fi activity) {
        this.activity = activity;
    }

    /** Dismisses the dialog on confirm. */
    @Override
    public void onClick(View v) {
        // This always dismisses idNotFoundDialog, whichever view this listener is attached to.
        activity.idNotFoundDialog.dismiss();
    }
}

/*
 * Cancel handler that sets isAvailableCity and ready to true before cancelling the dialog.
 */
package kr.norsavex.peraswipe.login;

import android.content.DialogInterface;

class SignUpCancelListener implements DialogInterface.OnCancelListener {
    final CPSLogin_SignUp parent;

    SignUpCancelListener(CPSLogin_SignUp activity) {
        this.parent = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.parent.isAvailableCity = true;
        // The dismiss listeners skip reading a selection while ready is true.
        this.parent.ready = true;
        dialogInterface.cancel();
    }
}

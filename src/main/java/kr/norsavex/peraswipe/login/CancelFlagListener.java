/*
 * Cancel handler that sets the activity's ready flag to true and then cancels the dialog it
 * received.
 */
package kr.norsavex.peraswipe.login;

import android.content.DialogInterface;

class CancelFlagListener implements DialogInterface.OnCancelListener {
    final CPSLogin_SignUp parent;

    CancelFlagListener(CPSLogin_SignUp activity) {
        this.parent = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The dismiss listeners in this package skip reading a selection while ready is true, then
        // reset it to false.
        this.parent.ready = true;
        dialogInterface.cancel();
    }
}

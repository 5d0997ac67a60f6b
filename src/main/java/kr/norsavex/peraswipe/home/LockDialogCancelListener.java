/*
 * Cancel listener that LockScreenDialog attaches to its TurnOffDialog; when that dialog is
 * cancelled it calls cancel() on the same dialog interface it was given.
 */
package kr.norsavex.peraswipe.home;

import android.content.DialogInterface;

class LockDialogCancelListener
    implements DialogInterface.OnCancelListener
{
    final LockScreenDialog owner;

    LockDialogCancelListener(LockScreenDialog lockScreenDialog)
    {
        this.owner = lockScreenDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.cancel();
    }
}

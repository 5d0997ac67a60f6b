/*
 * Dismisses the owner's failed dialog on click and nulls the field, so that a later show attempt
 * and repeated clicks see no dialog.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SevenDialogDismissListener implements View.OnClickListener {
    private final CPSStore_Seven_D4 owner;

    SevenDialogDismissListener(CPSStore_Seven_D4 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.failedDialog != null) {
            owner.failedDialog.dismiss();
            owner.failedDialog = null;
        }
    }
}

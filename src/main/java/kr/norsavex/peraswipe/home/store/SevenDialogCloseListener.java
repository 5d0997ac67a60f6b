/*
 * Dismisses the owner's load dialog on click and clears the field, so repeated clicks or later
 * checks find null and do nothing.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SevenDialogCloseListener implements View.OnClickListener {
    private final CPSStore_Seven_D4 owner;

    SevenDialogCloseListener(CPSStore_Seven_D4 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.loadDialog != null) {
            owner.loadDialog.dismiss();
            owner.loadDialog = null;
        }
    }
}

/*
 * Dismisses the owner's not-received-SMS dialog on click and then clears the field, so later
 * clicks find null and do nothing.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class IflixD4DialogCloseListener implements View.OnClickListener {
    private final CPSStore_Iflix_D4 owner;

    IflixD4DialogCloseListener(CPSStore_Iflix_D4 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.notReceivedSmsDialog != null) {
            owner.notReceivedSmsDialog.dismiss();
            owner.notReceivedSmsDialog = null;
        }
    }
}

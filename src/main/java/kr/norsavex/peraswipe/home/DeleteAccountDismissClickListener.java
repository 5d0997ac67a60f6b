/*
 * Dismisses the deletion screen's confirmation dialog on click; confirmDialog must already hold a
 * dialog when this runs.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class DeleteAccountDismissClickListener implements View.OnClickListener {
    
    final CPSHome_DeleteAccount deleteAccount;
    
    DeleteAccountDismissClickListener(CPSHome_DeleteAccount deleteAccount) {
        this.deleteAccount = deleteAccount;
    }
    
    @Override
    public void onClick(View v) {
        deleteAccount.confirmDialog.dismiss();
    }
}

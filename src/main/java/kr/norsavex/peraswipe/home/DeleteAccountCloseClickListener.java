/*
 * Finishes the account-deletion activity when the attached view is clicked, closing the screen
 * without any further prompt.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class DeleteAccountCloseClickListener implements View.OnClickListener {
    
    final CPSHome_DeleteAccount deleteAccount;
    
    DeleteAccountCloseClickListener(CPSHome_DeleteAccount deleteAccount) {
        this.deleteAccount = deleteAccount;
    }
    
    @Override
    public void onClick(View view) {
        deleteAccount.finish();
    }
}

/*
 * Moves the deletion flow from the confirmation dialog to the password dialog. It builds and shows
 * the password dialog, adds a text line and stores the returned input field in extraInfo.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class DeleteConfirmClickListener implements View.OnClickListener {
    
    final CPSHome_DeleteAccount deleteAccount;
    
    DeleteConfirmClickListener(CPSHome_DeleteAccount deleteAccount) {
        this.deleteAccount = deleteAccount;
    }
    
    @Override
    public void onClick(View v) {
        // Skipped while the activity is finishing, because showing a dialog on a finishing
        // activity can fail.
        if (!deleteAccount.isFinishing()) {
            deleteAccount.showPasswordDialog();
            deleteAccount.confirmDialog.dismiss();
            deleteAccount.passwordDialog.show();
            deleteAccount.passwordDialog.addStyledTextLine("your PERA SWIPE account.", "");
            deleteAccount.extraInfo = deleteAccount.passwordDialog.addInputField();
        }
    }
}

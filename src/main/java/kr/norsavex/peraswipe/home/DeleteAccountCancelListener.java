/*
 * Cancel click handler for the account-deletion screen: dismisses the password dialog, then the
 * confirm dialog, so neither stays open.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class DeleteAccountCancelListener implements View.OnClickListener {
    final CPSHome_DeleteAccount activity;

    DeleteAccountCancelListener(final CPSHome_DeleteAccount activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.passwordDialog.dismiss();
        activity.confirmDialog.dismiss();
    }
}

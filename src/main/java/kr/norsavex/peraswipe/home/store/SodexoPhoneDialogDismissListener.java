/*
 * Closes the Sodexo D4 phone verification dialog on tap without starting a login, and clears the
 * field.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SodexoPhoneDialogDismissListener implements View.OnClickListener {
    final CPSStore_Sodexo_D4 activity;

    SodexoPhoneDialogDismissListener(CPSStore_Sodexo_D4 act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (activity.phoneVerifyDialog != null) {
            activity.phoneVerifyDialog.dismiss();
            activity.phoneVerifyDialog = null;
        }
    }
}

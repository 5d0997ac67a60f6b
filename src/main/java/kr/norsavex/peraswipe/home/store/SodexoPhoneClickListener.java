/*
 * Starts phone-number login through Facebook Account Kit from the Sodexo D4 screen, then closes
 * the phone verification dialog. The static requestPending flag blocks a second login start until
 * SodexoResponseHandler clears it when a result arrives.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

import com.facebook.accountkit.ui.LoginType;

class SodexoPhoneClickListener implements View.OnClickListener {
    final CPSStore_Sodexo_D4 activity;

    SodexoPhoneClickListener(CPSStore_Sodexo_D4 act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (!CPSStore_Sodexo_D4.requestPending) {
            activity.startAccountKitLogin(LoginType.PHONE);
            // The flag is static, so it gates every instance, not just this activity.
            CPSStore_Sodexo_D4.requestPending = true;
        }
        // The dialog is closed even when the login was skipped because a request was already
        // pending.
        if (activity.phoneVerifyDialog != null) {
            activity.phoneVerifyDialog.dismiss();
            activity.phoneVerifyDialog = null;
        }
    }
}

/*
 * Click handler that starts an Account Kit phone login unless the static sending flag is already
 * set, then sets the flag. The load dialog is closed in either case.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

import com.facebook.accountkit.ui.LoginType;

class SmsDialogOkListener implements View.OnClickListener {
    final CPSStore_SMS_D4 store;

    SmsDialogOkListener(CPSStore_SMS_D4 smsD4) {
        store = smsD4;
    }

    public void onClick(View v) {
        if (!CPSStore_SMS_D4.sending) {
            store.startAccountKitLogin(LoginType.PHONE);
            CPSStore_SMS_D4.sending = true;
        }
        if (store.loadDialog != null) {
            store.loadDialog.dismiss();
            store.loadDialog = null;
        }
    }
}

/*
 * Click handler that dismisses the SMS store's loadDialog, if present, and sets the field to null.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SmsDialogDismissListener implements View.OnClickListener {
    final CPSStore_SMS_D4 store;

    SmsDialogDismissListener(CPSStore_SMS_D4 smsD4) {
        store = smsD4;
    }

    public void onClick(View v) {
        if (store.loadDialog != null) {
            store.loadDialog.dismiss();
            store.loadDialog = null;
        }
    }
}

/*
 * Click handler that dismisses the SMS store's numberFailedDialog when it is showing and nulls the
 * field afterwards.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SmsDialogCloseListener implements View.OnClickListener {
    final CPSStore_SMS_D4 store;

    SmsDialogCloseListener(CPSStore_SMS_D4 smsD4) {
        store = smsD4;
    }

    public void onClick(View v) {
        if (store.numberFailedDialog != null) {
            store.numberFailedDialog.dismiss();
            store.numberFailedDialog = null;
        }
    }
}

/*
 * Closes the store's SMS-not-received dialog on a click and clears the field, so later clicks find
 * null and do nothing.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.Dialog;
import android.view.View;

/**
 * View.OnClickListener that dismisses smsNotReceivedDialog.
 */
class DialogDismissClickListener implements View.OnClickListener {
    final CPSStore_Lazada_D4 activity;

    DialogDismissClickListener(CPSStore_Lazada_D4 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = activity.smsNotReceivedDialog;
        if (dialog != null) {
            dialog.dismiss();
            activity.smsNotReceivedDialog = null;
        }
    }
}

/*
 * Closes whichever dialog CPSLock_Facebook last stored in alertDialog; it is the OK handler for
 * both its already-rewarded and points-earned dialogs.
 */
package kr.norsavex.peraswipe.lock;

import android.view.View;

/**
 * View.OnClickListener that dismisses alertDialog of CPSLock_Facebook.
 */
class AlertDismissClickListener implements View.OnClickListener {
    final CPSLock_Facebook activity;

    AlertDismissClickListener(CPSLock_Facebook activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.alertDialog.dismiss();
    }
}

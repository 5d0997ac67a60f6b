/*
 * Finishes the SMS D4 activity when its attached view is tapped; open dialogs are not handled
 * here.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SmsD4FinishClickListener implements View.OnClickListener {
    final CPSStore_SMS_D4 activity;

    SmsD4FinishClickListener(CPSStore_SMS_D4 act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

/*
 * Finishes the SMS D3 activity when its attached view is tapped; the form input is not kept.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SmsD3FinishClickListener implements View.OnClickListener {
    final CPSStore_SMS_D3 activity;

    SmsD3FinishClickListener(CPSStore_SMS_D3 act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

/*
 * Click handler that only finishes the SMS store activity it was built with.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SmsFinishClickListener implements View.OnClickListener {
    final CPSStore_SMS store;

    SmsFinishClickListener(CPSStore_SMS sms) {
        this.store = sms;
    }

    @Override
    public void onClick(View v) {
        store.finish();
    }
}

/*
 * Click handler that closes the SMS history screen it holds by calling finish.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SmsHistoryCloseListener implements View.OnClickListener {
    final CPSStore_SMS_History history;

    SmsHistoryCloseListener(CPSStore_SMS_History smsHistory) {
        history = smsHistory;
    }

    public void onClick(View v) {
        history.finish();
    }
}

/*
 * Refreshes the top fragment's time, AM/PM and date views on each message, then queues message 0
 * again after 1000 ms, which keeps the clock ticking once per second after the first message.
 */
package kr.norsavex.peraswipe.lock;

import android.os.Handler;
import android.os.Message;

class ClockUpdateHandler extends Handler {
    final CPSLock_FragTop topFragment;

    ClockUpdateHandler(CPSLock_FragTop paramFragmentTop) {
        this.topFragment = paramFragmentTop;
    }

    public void handleMessage(Message paramMessage) {
        topFragment.timeView.setText(String.valueOf(topFragment.getTimeText()));
        topFragment.ampmView.setText(String.valueOf(topFragment.getAmPm()));
        topFragment.dateView.setText(String.valueOf(topFragment.getDateText()));

        topFragment.handler.sendEmptyMessageDelayed(0, 1000L);
    }
}

/*
 * Lets the SMS contents field on the SMS D3 screen keep its own touch gestures. While a finger is
 * on that field, the parent is told not to intercept; lifting the finger hands control back.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.MotionEvent;
import android.view.View;

import kr.norsavex.peraswipe.R;

class SmsContentsTouchListener implements View.OnTouchListener {
    final CPSStore_SMS_D3 activity;

    SmsContentsTouchListener(CPSStore_SMS_D3 act) {
        this.activity = act;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.etSMSContents) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Masking drops the pointer-index bits, so the UP action still matches in multi-touch
            // events.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}

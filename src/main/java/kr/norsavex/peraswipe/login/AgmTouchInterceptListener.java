/*
 * Touch handler that asks the agreement screen's main scroll view not to intercept touches while a
 * gesture is in progress, so the touched view keeps it.
 */
package kr.norsavex.peraswipe.login;

import android.view.MotionEvent;
import android.view.View;

class AgmTouchInterceptListener implements View.OnTouchListener {
    final CPSLogin_AGM activity;

    AgmTouchInterceptListener(CPSLogin_AGM activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP lets the scroll view intercept again; returning false lets the view
        // handle the event normally.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.mainScroll.requestDisallowInterceptTouchEvent(false);
        } else {
            activity.mainScroll.requestDisallowInterceptTouchEvent(true);
        }

        return false;
    }
}

/*
 * Logs a "home_contents_scroll" content-select event through the home owner's appConfig each time
 * a touch on the view ends.
 */
package kr.norsavex.peraswipe.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * In home page, check the ScrollView's action.
 */
class HomeScrollTouchListener implements View.OnTouchListener {
    final MainResponseListener holder;

    HomeScrollTouchListener(MainResponseListener _holder) {
        holder = _holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                holder.owner.appConfig.logContentSelect("home_contents_scroll");
                break;
        }
        // Returning false leaves the event unconsumed, so the view still scrolls.
        return false;
    }
}

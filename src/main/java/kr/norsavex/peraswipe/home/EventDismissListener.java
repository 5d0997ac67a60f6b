/*
 * Finishes the held CPSHome_Event activity whenever the view it is attached to is clicked.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class EventDismissListener implements View.OnClickListener {
    final CPSHome_Event activity;

    EventDismissListener(CPSHome_Event _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

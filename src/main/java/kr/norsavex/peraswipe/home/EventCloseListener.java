/*
 * Closes the CPSHome_Event screen it was built with by finishing that activity on any click.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class EventCloseListener implements View.OnClickListener {
    final CPSHome_Event activity;

    EventCloseListener(CPSHome_Event _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

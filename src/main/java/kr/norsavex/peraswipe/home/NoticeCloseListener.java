package kr.norsavex.peraswipe.home;

import android.view.View;

/**
 * In notice page, the listener for the button.
 */
class NoticeCloseListener implements View.OnClickListener {
    final CPSHome_Settings_Not activity;

    NoticeCloseListener(CPSHome_Settings_Not _activity) {
        activity = _activity;
    }

    /**
     * Finishes the notice screen on click; no result is set first.
     */
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

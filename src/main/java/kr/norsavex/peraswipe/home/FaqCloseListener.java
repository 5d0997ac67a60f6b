/*
 * Click handler that finishes the FAQ screen, returning to the activity below it on the back
 * stack.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class FaqCloseListener implements View.OnClickListener {
    final CPSHome_Settings_FAQ activity;

    FaqCloseListener(final CPSHome_Settings_FAQ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

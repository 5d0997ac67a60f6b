/*
 * Click handler that closes the held CPSHome_ADV activity by calling finish whenever its view is
 * clicked.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class AdvCloseListener implements View.OnClickListener {
    final CPSHome_ADV activity;

    AdvCloseListener(CPSHome_ADV activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

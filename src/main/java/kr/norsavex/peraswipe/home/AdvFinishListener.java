/*
 * Click handler that ends the held CPSHome_ADV activity through finish, just as AdvCloseListener
 * does.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class AdvFinishListener implements View.OnClickListener {
    final CPSHome_ADV activity;

    AdvFinishListener(CPSHome_ADV activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

/*
 * Click handler that closes the CPSLogin_AGM screen it was built with by calling finish on it.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

class AgmFinishClickListener implements View.OnClickListener {
    final CPSLogin_AGM activity;

    AgmFinishClickListener(CPSLogin_AGM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

/*
 * Closes the CPSLogin_Fi screen by finishing the activity whenever the view is clicked.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

class FiCloseClickListener implements View.OnClickListener {
    final CPSLogin_Fi activity;

    FiCloseClickListener(CPSLogin_Fi activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

/*
 * Closes CPSLogin_Fp1 when the view it is bound to is clicked.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

/**
 * Click listener that finishes CPSLogin_Fp1.
 */
class FinishActivityClickListener implements View.OnClickListener {
    final CPSLogin_Fp1 activity;

    FinishActivityClickListener(CPSLogin_Fp1 activity) {
        this.activity = activity;
    }

    /** Closes CPSLogin_Fp1. */
    @Override
    public void onClick(View v) {
        // Ends the screen that owns this listener.
        activity.finish();
    }
}

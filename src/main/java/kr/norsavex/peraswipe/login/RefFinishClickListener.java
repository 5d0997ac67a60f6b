/*
 * Closes the CPSLogin_REF screen when the view it is attached to is clicked, returning to the
 * activity below it.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

//--------------------------------------------------------------------------------------------------------
class RefFinishClickListener implements View.OnClickListener {
    final CPSLogin_REF activity;

    RefFinishClickListener(CPSLogin_REF activity2) {
        activity = activity2;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

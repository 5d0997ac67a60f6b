/*
 * Closes the CPSLogin_SU2 screen when its tvBefore text view is tapped, as set up in that
 * activity's onCreate.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

//--------------------------------------------------------------------------------------------------------
class Su2FinishClickListener implements View.OnClickListener{
    final CPSLogin_SU2 activity;
    Su2FinishClickListener(CPSLogin_SU2 activity2) {
        activity = activity2;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

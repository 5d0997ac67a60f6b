/*
 * Dismisses the CPSLogin_Fp1 dialog held in resetDialog when clicked, leaving the activity itself
 * open.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

//--------------------------------------------------------------------------------------------------------
class FpErrorDismissListener implements View.OnClickListener	{
    final CPSLogin_Fp1 activity;
    FpErrorDismissListener(CPSLogin_Fp1 activity2)	{
        activity = activity2;
    }

    @Override
    public void onClick(View view) {
        activity.resetDialog.dismiss();
    }
}

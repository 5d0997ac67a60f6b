/*
 * Dismisses the CPSLogin_Fp1 dialog held in cannotFindDialog when clicked; that field must be set
 * before the click arrives.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

//--------------------------------------------------------------------------------------------------------
class FpDialogDismissListener implements View.OnClickListener	{
    final CPSLogin_Fp1 activity;
    FpDialogDismissListener(CPSLogin_Fp1 activity2)	{
        activity = activity2;
    }

    @Override
    public void onClick(View view) {
        activity.cannotFindDialog.dismiss();
    }
}

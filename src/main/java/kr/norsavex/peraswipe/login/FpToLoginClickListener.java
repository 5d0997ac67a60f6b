/*
 * Closes sentDialog and stores "checkFP" as false. It then opens CPSLogin_Activity and finishes
 * the CPSLogin_Fp1 screen so that back does not return to it.
 */
package kr.norsavex.peraswipe.login;

import android.content.Intent;
import android.view.View;

import kr.norsavex.peraswipe.common.CommonUtils;

class FpToLoginClickListener implements View.OnClickListener	{
    final CPSLogin_Fp1 activity;
    FpToLoginClickListener(CPSLogin_Fp1 activity2)	{
        activity = activity2;
    }

    @Override
    public void onClick(View view) {
        activity.sentDialog.dismiss();
        CommonUtils utils = new CommonUtils();
        utils.putBoolean(activity.getApplicationContext(), "checkFP", false);

        Intent intent = new Intent(activity.getApplication(), CPSLogin_Activity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}

/*
 * Sends the CPSLogin_Fp1 reset request when OK is clicked. It shows a progress dialog, then posts
 * the parameters from buildResetParams to the URL from getWebURL(14), with the reply going to the
 * activity's emailRequestListener.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.Logger;

//--------------------------------------------------------------------------------------------------------
class FpOkClickListener implements View.OnClickListener	{
    final CPSLogin_Fp1 activity;
    FpOkClickListener(CPSLogin_Fp1 activity2)	{
        activity = activity2;
    }

    @Override
    public void onClick(View view) {
        Logger.logDebug("CPSLogin_Fp1", "okbutton");
        // A repeated tap returns before any dialog is shown or any request is sent.
        if (new CommonUtils().isRepeatedTap()) return;

        // Kept in the activity's progressDialog field, which FpResponseListener dismisses when it
        // handles a reply.
        activity.progressDialog = LoadingDialog.createProgressDialog(activity, "", "", true, true, null);
        new ApiClient(activity.getApplicationContext(), activity.emailRequestListener).sendRequest(CPSCommon_JNI.getInstance().getWebURL(14), activity.buildResetParams());
    }
}

/*
 * On click, shows a loading dialog and stores it in the activity's pendingDialog. It then sends
 * the parameters from buildDeviceParams to the URL from getWebURL(55); the activity's
 * fetchCallback receives the reply.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.LoadingDialog;

class FindIdWebRequestListener implements View.OnClickListener {
    final CPSLogin_Activity activity;

    FindIdWebRequestListener(CPSLogin_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pendingDialog = LoadingDialog.createProgressDialog(activity, "", "", true, true, null);

        new ApiClient(activity.getApplicationContext(), activity.fetchCallback)
                .sendRequest(CPSCommon_JNI.getInstance().getWebURL(55), activity.buildDeviceParams());
    }
}

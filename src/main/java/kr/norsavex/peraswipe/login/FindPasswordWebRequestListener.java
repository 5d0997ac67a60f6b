/*
 * On click, stores a new loading dialog in the activity's secondaryDialog and sends
 * buildLoginParams() to the URL from getWebURL(5), with sessionCallback handling the reply.
 * Keeping the dialog in that field lets a reply handler that reads it, as AutoLoginResultCallback
 * does, dismiss it.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.LoadingDialog;

class FindPasswordWebRequestListener implements View.OnClickListener {
    final CPSLogin_Activity activity;

    FindPasswordWebRequestListener(CPSLogin_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.secondaryDialog = LoadingDialog.createProgressDialog(activity, "", "", true, true, null);

        new ApiClient(activity.getApplicationContext(), activity.sessionCallback)
                .sendRequest(CPSCommon_JNI.getInstance().getWebURL(5), activity.buildLoginParams());
    }
}

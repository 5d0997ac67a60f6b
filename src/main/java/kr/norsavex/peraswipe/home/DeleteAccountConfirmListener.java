/*
 * Confirm click handler for account deletion: stores the typed password in extraInfo and compares
 * it with savedPassword. On a match it opens a progress dialog, held on the activity so the reply
 * handler can dismiss it, and sends buildRequestParams() to the URL from getWebURL(15) through an
 * ApiClient reporting to responseListener. On a mismatch it closes both dialogs and shows an
 * incorrect-password toast.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;
import android.widget.Toast;

import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.LoadingDialog;

class DeleteAccountConfirmListener implements View.OnClickListener {
    final CPSHome_DeleteAccount activity;

    DeleteAccountConfirmListener(final CPSHome_DeleteAccount activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.extraInfo = activity.passwordDialog.getInputText();
        // showDeletedDialog() runs before the password check, so it runs on both the match and
        // mismatch paths.
        activity.showDeletedDialog();
        if (activity.extraInfo.equals(activity.savedPassword)) {
            if (activity.progressDialog != null) {
                activity.progressDialog = null;
            }
            activity.progressDialog = LoadingDialog.createProgressDialog(activity, "", "", true, true, null);
            ApiClient apiClient = new ApiClient(activity.getApplicationContext(), activity.responseListener);
            String URL = CPSCommon_JNI.getInstance().getWebURL(15);
            Map<String, String> params = activity.buildRequestParams();
            apiClient.sendRequest(URL, params);
        } else {
            activity.passwordDialog.dismiss();
            activity.confirmDialog.dismiss();
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_pw_incorrect), Toast.LENGTH_SHORT).show();
        }
    }
}

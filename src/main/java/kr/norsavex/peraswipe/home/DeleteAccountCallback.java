/*
 * Handles the server's reply to an account-deletion request from CPSHome_DeleteAccount. It first
 * dismisses and clears the activity's progress dialog, then picks a branch from the reply text. A
 * reply containing "ErrServer" only shows a toast. Any other reply must be a JSON array, and the
 * "result" of its first object chooses between a full local reset, the deleted dialog, a forced
 * sign-out or a network-error toast.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeleteAccountCallback implements ResultCallback {
    /**
     * Deletion screen whose dialogs, progressDialog field and deleteLocalData() this callback
     * drives.
     */
    final CPSHome_DeleteAccount activity;

    DeleteAccountCallback(final CPSHome_DeleteAccount activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String value) {
        // Nulling the field after dismiss lets the next request create its own progress dialog,
        // and this null check then skips the dismiss.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        // A plain substring test, so "ErrServer" anywhere in the reply takes this branch before
        // any JSON parsing.
        if (value.contains("ErrServer")) {
            Toast.makeText(activity.getApplicationContext(), "[ERR#E1] Your account is being deleted.", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // An empty array makes getJSONObject(0) throw, which lands in the catch and shows
                // the network-error toast.
                JSONArray rootArray = new JSONArray(value);
                JSONObject jsonObject = rootArray.getJSONObject(0);
                // A missing or null "result" stops the lock service and cancels the productIds[1]
                // notification. It then clears all default preferences before calling finishAffinity.
                // commit() writes synchronously, so the preferences are already empty at that
                // call.
                if (jsonObject.isNull("result")) {
                    CommonUtils commonUtils = new CommonUtils();
                    final NotificationManager mNM = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    commonUtils.stopLockService(activity.getApplicationContext());
                    mNM.cancel(CommonConfig.productIds[1]);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                    editor.clear();
                    editor.commit();
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
                    android.support.v4.app.ActivityCompat.finishAffinity(activity);
                } else if (jsonObject.getString("result").equals("ok")) {
                    activity.passwordDialog.dismiss();
                    // The deleted dialog is shown only while the activity is not finishing, but
                    // deleteLocalData() runs in both cases.
                    if (!activity.isFinishing()) {
                        activity.deletedDialog.show();
                        activity.deletedDialog.addStyledTextLine("We'll be missing you!", "");
                    }
                    activity.deleteLocalData();
                } else if (jsonObject.getString("result").equals("E3")) {
                    // E3 signs the user out locally. Only the "userInfo" preference is removed,
                    // with apply() writing in the background, unlike the full clear and commit()
                    // of the null-result branch. The lock service is then stopped, the
                    // notification cancelled and the task's activities finished.
                    Logger.logDebug("CPSHome_DeleteAccount", "login from another device.");
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();
                    CommonUtils commonUtils = new CommonUtils();
                    SharedPreferences userInfo = PreferenceManager.getDefaultSharedPreferences(activity);
                    userInfo.edit().remove("userInfo").apply();
                    final NotificationManager mNM = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    commonUtils.stopLockService(activity.getApplicationContext());
                    mNM.cancel(CommonConfig.productIds[1]);
                    android.support.v4.app.ActivityCompat.finishAffinity(activity);
                } else {
                    // Any other "result" value is handled like a failed request.
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFinished() {
    }
}

/*
 * Handles the text reply to a request made by CPSStore_Iflix_D4. It first clears the activity's
 * pending flag and loading dialog. It then branches on the reply. An "ErrServer" text shows the
 * load-failed dialog. Otherwise it reads the "result" field of the first object in a JSON array. A
 * null or missing result signs the user out locally. "ok" pushes the "remainder" value to
 * StoreFragment and shows the invite dialog. Known error codes close the notify dialog and toast
 * the matching message. "E4" opens the version update screen, and any other code toasts the
 * generic E1 message.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.home.StoreFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IflixBalanceResponseHandler implements ResultCallback {

    final CPSStore_Iflix_D4 activity;

    IflixBalanceResponseHandler(CPSStore_Iflix_D4 activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // Reset before anything is parsed, so the activity can accept a new request whatever the
        // outcome, even when parsing fails below.
        activity.requestPending = false;
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        // The outer catch also takes runtime failures. A null result makes contains throw
        // NullPointerException, which is printed here, and nothing else happens beyond the cleanup
        // above.
        try {
            // The check runs before JSON parsing because error listeners such as
            // SodexoErrorListener report failures with this literal text, which is not valid JSON.
            if (result.contains("ErrServer")) {
                // The dialog is shown only while it exists and the activity is not finishing.
                if (activity.loadFailedDialog != null && !activity.isFinishing()) {
                    if (activity.loadFailedDialog != null) {
                        activity.loadFailedDialog.show();
                    }
                }
            } else {
                try {
                    // The expected shape is an array whose first object carries "result". An empty
                    // array makes getJSONObject(0) throw JSONException, which the inner catch only
                    // prints.
                    JSONArray array = new JSONArray(result);
                    JSONObject obj = array.getJSONObject(0);
                    // org.json isNull is true both for a missing key and for an explicit JSON
                    // null, so either case takes this sign-out path.
                    if (obj.isNull("result")) {
                        NotificationManager systemService = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // Order of the sign-out: stop the lock service, then cancel the
                        // notification whose id is productIds[1], then wipe every default
                        // preference.
                        activity.prefs.stopLockService(activity.getApplicationContext());
                        systemService.cancel(CommonConfig.productIds[1]);

                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                        edit.clear();
                        // commit writes synchronously, so the cleared preferences are on disk
                        // before the toast appears.
                        edit.commit();

                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
                    } else if (obj.getString("result").equals("ok")) {
                        // StoreFragment.instance is a static reference, and the "remainder" string
                        // is passed through as is, without being parsed.
                        StoreFragment.instance.setPoint(obj.getString("remainder"));
                        if (activity.inviteDialog != null) {
                            activity.inviteDialog.show();
                        }
                    } else if ((array.getJSONObject(0)).getString("result").equals("E301")) {
                        // Each error branch follows the same pattern: close the notify dialog,
                        // then toast the ErrorMessages text for that code. E301, E5, E302 and E303
                        // use the short toast; E104 through E308 use the long one.
                        activity.dismissNotifyDialog();
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E301"), Toast.LENGTH_SHORT).show();
                    } else if ((array.getJSONObject(0)).getString("result").equals("E5")) {
                        activity.dismissNotifyDialog();
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E5"), Toast.LENGTH_SHORT).show();
                    } else if ((array.getJSONObject(0)).getString("result").equals("E302")) {
                        activity.dismissNotifyDialog();
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E302"), Toast.LENGTH_SHORT).show();
                    } else if ((array.getJSONObject(0)).getString("result").equals("E303")) {
                        activity.dismissNotifyDialog();
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E303"), Toast.LENGTH_SHORT).show();
                    } else if ((array.getJSONObject(0)).getString("result").equals("E104")) {
                        activity.dismissNotifyDialog();
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E104"), Toast.LENGTH_LONG).show();
                    } else if ((array.getJSONObject(0)).getString("result").equals("E305")) {
                        activity.dismissNotifyDialog();
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E305"), Toast.LENGTH_LONG).show();
                    } else if ((array.getJSONObject(0)).getString("result").equals("E306")) {
                        activity.dismissNotifyDialog();
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E306"), Toast.LENGTH_LONG).show();
                    } else if ((array.getJSONObject(0)).getString("result").equals("E307")) {
                        activity.dismissNotifyDialog();
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E307"), Toast.LENGTH_LONG).show();
                    } else if ((array.getJSONObject(0)).getString("result").equals("E310")) {
                        activity.dismissNotifyDialog();
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E310"), Toast.LENGTH_LONG).show();
                    } else if ((array.getJSONObject(0)).getString("result").equals("E308")) {
                        activity.dismissNotifyDialog();
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E308"), Toast.LENGTH_LONG).show();
                    } else if (array.getJSONObject(0).getString("result").equals("E4")) {
                        // The version-check failure shows no toast. It only closes the notify
                        // dialog and starts the update screen.
                        Logger.logDebug("CPSStore_Iflix_D4", "Old version is in use.");
                        activity.dismissNotifyDialog();
                        Intent i = new Intent(activity.getApplicationContext(), CPSCommon_Version_Update.class);
                        activity.startActivity(i);
                    } else {
                        // Any unlisted result code falls through to the generic E1 message.
                        activity.dismissNotifyDialog();
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing to do here; all handling happens in onResult.
     */
    @Override
    public void onFinished() {

    }
}

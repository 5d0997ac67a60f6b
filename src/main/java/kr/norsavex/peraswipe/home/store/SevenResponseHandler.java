/*
 * Handles the reply to the Seven store request made from CPSStore_Seven_D4. It clears the shared
 * sendingInProgress flag and closes the loading dialog. An "ErrServer" marker shows the failure
 * dialog. A first JSON object with no result wipes the default preferences. "ok" updates the
 * StoreFragment balance and shows the invite dialog. Every other code dismisses the notify dialog
 * and shows its message or opens the update screen. The whole handling is wrapped in a catch of
 * Exception, so a runtime error here is only logged.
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

class SevenResponseHandler implements ResultCallback {
    private final CPSStore_Seven_D4 owner;

    SevenResponseHandler(CPSStore_Seven_D4 owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished() {}

    @Override
    public void onResult(String response) {
        // The flag is reset before anything can fail, so SevenPhoneClickListener can start a new
        // login after any reply.
        CPSStore_Seven_D4.sendingInProgress = false;

        if (owner.loadingDialog != null) {
            owner.loadingDialog.dismiss();
            owner.loadingDialog = null;
        }

        try {
            // The error listener supplies this marker on a Volley failure; contains matches it
            // anywhere in the body.
            if (response.contains("ErrServer")) {
                // The dialog is shown as built by the owner, with no error code line added, and
                // only while the activity is not finishing.
                if (owner.failedDialog != null && !owner.isFinishing()) {
                    if (owner.failedDialog != null) {
                        owner.failedDialog.show();
                    }
                }
            } else {
                try {
                    // An empty or non-array body throws JSONException from here and is only logged
                    // by the inner catch.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jErrorCheck = jsonArray.getJSONObject(0);

                    // no result: clear the stored user data
                    if (jErrorCheck.isNull("result")) {
                        NotificationManager notificationManager =
                                (NotificationManager) owner.getApplicationContext()
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                        // Stopping the lock service and cancelling the notification with id
                        // CommonConfig.productIds[1] happen before the wipe.
                        owner.userInfoStore.stopLockService(owner.getApplicationContext());
                        notificationManager.cancel(CommonConfig.productIds[1]);
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
                                owner.getApplicationContext());
                        SharedPreferences.Editor editor = pref.edit();
                        // Every key in the default SharedPreferences is removed, and commit writes
                        // synchronously. Unlike the Load handler, this activity stays open after
                        // the E2 toast.
                        editor.clear();
                        editor.commit();

                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance()
                                        .getErrorMessage(owner.getApplicationContext(), "E2"),
                                Toast.LENGTH_SHORT).show();
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("ok")) {
                        // The remainder string is passed to setPoint as is. If
                        // StoreFragment.instance were null, the outer catch would log the error,
                        // leaving the invite dialog unshown.
                        String remainder = jsonArray.getJSONObject(0).getString("remainder");
                        StoreFragment.instance.setPoint(remainder);

                        // The invite dialog appears only on success, while each error branch calls
                        // dismissNotifyDialog instead.
                        if (owner.inviteDialog != null) {
                            owner.inviteDialog.show();
                        }
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("E301")) {
                        // E301, E5, E302 and E303 get short toasts of the matching message.
                        owner.dismissNotifyDialog();
                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(owner
                                        .getApplicationContext(), "E301"), Toast.LENGTH_SHORT)
                                .show();
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("E5")) {
                        owner.dismissNotifyDialog();
                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(owner
                                        .getApplicationContext(), "E5"), Toast.LENGTH_SHORT)
                                .show();
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("E302")) {
                        owner.dismissNotifyDialog();
                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(owner
                                        .getApplicationContext(), "E302"), Toast.LENGTH_SHORT)
                                .show();
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("E303")) {
                        owner.dismissNotifyDialog();
                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(owner
                                        .getApplicationContext(), "E303"), Toast.LENGTH_SHORT)
                                .show();
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("E104")) {
                        // E104, E305, E306, E307, E310 and E308 get long toasts.
                        owner.dismissNotifyDialog();
                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(owner
                                        .getApplicationContext(), "E104"), Toast.LENGTH_LONG)
                                .show();
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("E305")) {
                        owner.dismissNotifyDialog();
                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(owner
                                        .getApplicationContext(), "E305"), Toast.LENGTH_LONG)
                                .show();
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("E306")) {
                        owner.dismissNotifyDialog();
                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(owner
                                        .getApplicationContext(), "E306"), Toast.LENGTH_LONG)
                                .show();
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("E307")) {
                        owner.dismissNotifyDialog();
                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(owner
                                        .getApplicationContext(), "E307"), Toast.LENGTH_LONG)
                                .show();
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("E310")) {
                        owner.dismissNotifyDialog();
                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(owner
                                        .getApplicationContext(), "E310"), Toast.LENGTH_LONG)
                                .show();
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("E308")) {
                        owner.dismissNotifyDialog();
                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(owner
                                        .getApplicationContext(), "E308"), Toast.LENGTH_LONG)
                                .show();
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("E4")) {
                        // An outdated app gets no toast, only the version-update screen on top of
                        // this activity.
                        Logger.logDebug("CPSStore_Seven_D4", "Old version is in use.");
                        owner.dismissNotifyDialog();
                        Intent mainIntent = new Intent(owner.getApplicationContext(),
                                CPSCommon_Version_Update.class);
                        owner.startActivity(mainIntent);
                    } else { // any other result
                        // Unrecognised codes fall back to the generic short E1 message.
                        owner.dismissNotifyDialog();
                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance()
                                        .getErrorMessage(owner.getApplicationContext(), "E1"),
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A parse failure is only logged, so no dialog or toast reports it to the
                    // user.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // This outer catch covers any other runtime exception, such as a NullPointerException
            // from the branches above, and only logs it.
            e.printStackTrace();
        }
    }
}

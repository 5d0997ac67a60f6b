/*
 * Handles the server reply to the phone-login redeem request. It first clears the in-progress flag
 * and closes the loading dialog, then branches on the result field of the first object in a JSON
 * array. A body containing ErrServer shows the load-failed dialog. A missing result signs the user
 * out locally. "ok" updates the point balance and shows the success dialog. Known error codes
 * reset the request and show a localized toast, and E4 opens the version update screen. Parse
 * errors and any other exception are printed and swallowed, so the user sees nothing for them.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.home.StoreFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BeepResultHandler implements ResultCallback {
    final CPSStore_Beep_D4 store;

    BeepResultHandler(CPSStore_Beep_D4 beep) {
        this.store = beep;
    }

    @Override
    public void onResult(String result) {
        // Cleared before any parsing so the confirm button can start a new login even if this
        // reply is malformed or throws later.
        CPSStore_Beep_D4.loadInProgress = false;
        if (store.loadingDialog != null) {
            store.loadingDialog.dismiss();
            store.loadingDialog = null;
        }
        Logger.logDebug("CPSStore_Beep_D4", "!! beep" + result);
        try {
            // This is a substring test on the raw body. Any reply containing ErrServer, even valid
            // JSON, takes this branch and is never parsed.
            if (result.contains("ErrServer")) {
                // The dialog is shown only when it exists and the activity is not finishing,
                // because showing a dialog on a finishing activity can fail with a window error.
                if (store.loadFailedDialog != null && !store.isFinishing()) {
                    if (store.loadFailedDialog != null) {
                        store.loadFailedDialog.show();
                    }
                }
            } else {
                JSONArray jArray;
                try {
                    // The first array element carries the status. An empty array makes
                    // getJSONObject(0) throw JSONException, which the inner catch prints.
                    jArray = new JSONArray(result);
                    JSONObject jObject = jArray.getJSONObject(0);
                    if (jObject.isNull("result")) {
                        // A missing or JSON-null result takes the sign-out path: stop the lock
                        // service, cancel the notification, wipe the default preferences and show
                        // the E2 message.
                        NotificationManager nm = (NotificationManager) store.getApplicationContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        store.prefs.stopLockService(store.getApplicationContext());
                        // The notification is cancelled by the ID stored at index 1 of the shared
                        // config table, so it must equal the ID used when that notification was
                        // posted.
                        nm.cancel(CommonConfig.productIds[1]);
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(store.getApplicationContext());
                        SharedPreferences.Editor editor = pref.edit();
                        // clear() followed by commit() removes every key synchronously, so any
                        // later read in this process sees empty preferences.
                        editor.clear();
                        editor.commit();

                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();

                    } else if (jObject.getString("result").equals("ok")) {
                        // The remainder string goes as-is to the static fragment instance. If that
                        // instance is null, the NullPointerException reaches the outer catch and
                        // the success dialog is not shown.
                        StoreFragment.instance.setPoint(jObject.getString("remainder"));
                        if (store.successDialog != null) {
                            store.successDialog.show();
                        }
                    } else if (jArray.getJSONObject(0).getString("result").equals("E301")) {
                        // Each known error code calls resetRequest and then shows its matching
                        // localized message. E301, E5, E302 and E303 use the short toast, and the
                        // codes from E104 onward use the long one.
                        store.resetRequest();
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E301"), Toast.LENGTH_SHORT).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E5")) {
                        store.resetRequest();
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E5"), Toast.LENGTH_SHORT).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E302")) {
                        store.resetRequest();
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E302"), Toast.LENGTH_SHORT).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E303")) {
                        store.resetRequest();
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E303"), Toast.LENGTH_SHORT).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E104")) {
                        store.resetRequest();
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E104"), Toast.LENGTH_LONG).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E305")) {
                        store.resetRequest();
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E305"), Toast.LENGTH_LONG).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E306")) {
                        store.resetRequest();
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E306"), Toast.LENGTH_LONG).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E307")) {
                        store.resetRequest();
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E307"), Toast.LENGTH_LONG).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E310")) {
                        store.resetRequest();
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E310"), Toast.LENGTH_LONG).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E308")) {
                        store.resetRequest();
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E308"), Toast.LENGTH_LONG).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E4")) {
                        // E4 resets the request and opens the version update activity instead of
                        // showing a toast. The store activity stays open beneath it.
                        Logger.logDebug("CPSStore_Beep_D4", "Old version is in use.");
                        store.resetRequest();
                        Intent intent = new Intent(store.getApplicationContext(), CPSCommon_Version_Update.class);
                        store.startActivity(intent);
                    } else {
                        // Any other status string falls back to the generic E1 message after the
                        // reset.
                        store.resetRequest();
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only printed. The loading dialog is already gone and the
                    // flag already cleared, so nothing more appears.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Catches everything else, for example a null result failing contains() or a null
            // static fragment instance.
            e.printStackTrace();
        }
    }

    @Override
    public void onFinished() {
        // no-op
    }
}

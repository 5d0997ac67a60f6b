/*
 * Handles the server's reply to a bonus point accumulation from the lock screen fragment. An
 * ErrServer reply is only logged. Any other reply is parsed as one JSON object. A missing result
 * stops the lock service, cancels its notification, wipes the default preferences and finishes the
 * app's activities. ok saves the returned unlock count, E4 shows an old-version toast, and E202
 * marks the activity's point limit as reached. E3, E201 and other codes are only logged.
 */
package kr.norsavex.peraswipe.lock;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResultCallback for the bonus id response in CPSLock_FragBottom.
 * Handles a missing result, point accumulation, and unlock count refresh.
 */
class BonusIdsCallback implements ResultCallback {
    final CPSLock_FragBottom fragment;

    BonusIdsCallback(CPSLock_FragBottom fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String res) {
        Logger.logDebug("CPSLock_FragBottom", "bonusIds_CB res : " + res);

        try {
            if (res.contains("ErrServer")) {
                Logger.logDebug("CPSLock_FragBottom", "[ErrServer] fail to accumulate point by AppSvr.");
            } else {
                JSONObject jobj = new JSONObject(res);
                // isNull is true both for a missing key and for JSON null, so either case takes
                // the reset path.
                if (jobj.isNull("result")) {

                    NotificationManager notificationManager = (NotificationManager) fragment.activity.getSystemService(Context.NOTIFICATION_SERVICE);

                    fragment.prefs.stopLockService(fragment.activity);
                    notificationManager.cancel(CommonConfig.productIds[1]);

                    SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(fragment.activity).edit();
                    // clear removes every key in the default shared preferences; commit writes
                    // synchronously, so the wipe is stored before finishAffinity closes the
                    // activities.
                    pref.clear();
                    pref.commit();

                    Toast.makeText(fragment.getContext(),
                            ErrorMessages.getInstance().getErrorMessage(fragment.getContext(), "E2"), Toast.LENGTH_SHORT).show();

                    // finishAffinity finishes this activity and those below it in the same task
                    // that share its affinity.
                    android.support.v4.app.ActivityCompat.finishAffinity(fragment.activity);
                } else if (jobj.getString("result").equals("ok")) {
                    try {
                        // count arrives as a string, e.g. "12", and is parsed before saving; a
                        // missing count key throws JSONException, which is caught here so the ok
                        // path only logs.
                        int count = Integer.parseInt(jobj.getString("count"));
                        fragment.pointManager.saveUnlockCount(fragment.activity, count);

                    } catch (JSONException e) {
                        Logger.logDebug("CPSLock_FragBottom", "=== JSONException by unlockCnt ===");
                    }
                } else {
                    Logger.logDebug("CPSLock_FragBottom", "fail to accumulate point by AppSvr.");
                    if (jobj.getString("result").equals("E4")) {
                        Logger.logDebug("CPSLock_FragBottom", "Old version is in use.");

                        Toast.makeText(fragment.activity,
                                ErrorMessages.getInstance().getErrorMessage(fragment.getContext(),
                                        "E4"), Toast.LENGTH_SHORT).show();
                    } else if (jobj.getString("result").equals("E3")) {
                        Logger.logDebug("CPSLock_FragBottom", "login from another device.");
                    } else if (jobj.getString("result").equals("E202")) {
                        Logger.logDebug("CPSLock_FragBottom", "[pointCB] Exceed points!!!!!!!!!!");
                        fragment.activity.setPointLimitReached();
                    } else if (jobj.getString("result").equals("E201")) {
                        Logger.logDebug("CPSLock_FragBottom", "[pointCB] Bad request!!!!!!!!!!");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinished() {

    }
}

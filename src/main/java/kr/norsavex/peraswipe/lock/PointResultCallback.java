/*
 * Handles the server reply to a point request from the bottom lock fragment. The reply is read as
 * a JSON array whose first object carries a "result" string. "ok" is only logged, and the error
 * codes are logged, with E4 also showing a toast and E202 marking the point limit on the activity.
 * A first object with a missing or null result stops the lock service, cancels its notification,
 * wipes the default shared preferences and closes the task. onFinished does nothing.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PointResultCallback implements ResultCallback {
    final CPSLock_FragBottom fragment;

    PointResultCallback(CPSLock_FragBottom paramFragmentBottom) {
        this.fragment = paramFragmentBottom;
    }

    /**
     * 통신에 성공하였을 때 동작
     *
     * @param paramString
     */
    public void onResult(String paramString) {
        Logger.logDebug("CPSLock_FragBottom", "pointCB res : " + paramString);

        try {
            // A reply that contains "ErrServer" anywhere is treated as a failure and is not
            // parsed.
            if (paramString.contains("ErrServer")) {
                Logger.logDebug("CPSLock_FragBottom", "[ErrServer] fail to accumulate point by AppSvr.");
                return;
            }
            // Only the first element is read. An empty array or non-JSON text throws
            // JSONException, which is printed, and nothing else changes.
            JSONObject obj = new JSONArray(paramString).getJSONObject(0);
            // isNull is true both for a missing "result" key and for a JSON null. Both cases take
            // this reset path.
            if (obj.isNull("result")) {
                NotificationManager nm = (NotificationManager) fragment.activity.getSystemService(Context.NOTIFICATION_SERVICE);
                fragment.prefs.stopLockService(fragment.activity);
                // The cancelled id is the one the lock service uses for its notification.
                nm.cancel(CommonConfig.productIds[1]);

                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
                SharedPreferences.Editor editor = settings.edit();
                editor.clear();

                // commit writes synchronously, so every default preference is cleared before the
                // toast and finishAffinity run.
                editor.commit();
                Toast.makeText(fragment.getContext(), ErrorMessages.getInstance().getErrorMessage(fragment.getContext(), "E2"), Toast.LENGTH_SHORT).show();
                android.support.v4.app.ActivityCompat.finishAffinity(fragment.activity);
            } else {
                if (obj.getString("result").equals("ok")) {
                    Logger.logDebug("CPSLock_FragBottom", "=== result ok ===");
                } else {
                    Logger.logDebug("CPSLock_FragBottom", "fail to accumulate point by AppSvr.");
                    // E3 and E201 are only logged, and an unknown code gets just the generic
                    // failure log above.
                    if (obj.getString("result").equals("E4")) {
                        Logger.logDebug("CPSLock_FragBottom", "Old version is in use.");
                        Toast.makeText(fragment.activity, ErrorMessages.getInstance().getErrorMessage(fragment.getContext(), "E4"), Toast.LENGTH_SHORT).show();
                    } else if (obj.getString("result").equals("E3")) {
                        Logger.logDebug("CPSLock_FragBottom", "login from another device.");
                    } else if (obj.getString("result").equals("E202")) {
                        Logger.logDebug("CPSLock_FragBottom", "[pointCB] Exceed points!!!!!!!!!!");
                        fragment.activity.setPointLimitReached();
                    } else if (obj.getString("result").equals("E201")) {
                        Logger.logDebug("CPSLock_FragBottom", "[pointCB] Bad request!!!!!!!!!!");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onFinished() {
    }
}

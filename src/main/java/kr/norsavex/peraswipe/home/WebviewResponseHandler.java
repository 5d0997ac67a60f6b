/*
 * Interprets the server reply to a web-view event request and turns it into user feedback or a
 * session teardown. A raw reply that contains ErrServer, or an unknown result code, shows the
 * generic E1 message. "ok" reports the earned points by toast and, when enabled, by a lock-service
 * notification. A null result or E3 stops the lock service, cancels its notification and closes
 * the task's activities. The E5xx codes map to sharing-related messages.
 */
package kr.norsavex.peraswipe.home;

import android.content.Context;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.lock.CPSLock_Service;

import org.json.JSONException;
import org.json.JSONObject;

class WebviewResponseHandler implements ResultCallback {
    final CPSHome_Event_Webview webview;

    WebviewResponseHandler(CPSHome_Event_Webview cPSHome_Event_Webview) {
        this.webview = cPSHome_Event_Webview;
    }

    @Override
    public void onResult(String res) {
        // Checked on the raw string before parsing, so a body containing ErrServer anywhere counts
        // as a server error.
        if (res.contains("ErrServer")) {
            Toast.makeText(this.webview.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.webview.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else {
            try {
                String sendResult;
                // A body that is not valid JSON throws here and the catch below shows the
                // generic E1 message.
                JSONObject r = new JSONObject(res);
                // isNull is true both when the key is missing and when it holds JSON null; either
                // case forces logout.
                if (r.isNull("result")) {
                    Logger.logDebug("CPSHome_Event_Webview", "It make forced logout because result is null.");
                    NotificationManager notificationManager = (NotificationManager) this.webview.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    this.webview.prefs.stopLockService(this.webview.getApplicationContext());
                    // Cancel removes only a notification posted under this same productIds[1] id;
                    // the E3 branch uses the same id.
                    notificationManager.cancel(CommonConfig.productIds[1]);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.webview.getApplicationContext()).edit();
                    // Clears every default shared preference, not just userInfo as E3 does, and
                    // commit writes synchronously before the activities close.
                    editor.clear();
                    editor.commit();
                    Toast.makeText(this.webview.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.webview.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
                    // finishAffinity closes this activity and those below it in the task that
                    // share its affinity.
                    android.support.v4.app.ActivityCompat.finishAffinity(this.webview);
                } else if (r.getString("result").equals("ok")) {
                    boolean isPointNoti = this.webview.prefs.getBoolean2(this.webview.getApplicationContext(), "isPointNoti");
                    // The notification also needs the static CPSLock_Service.mService to be
                    // non-null; the toast below is shown either way.
                    CPSLock_Service lockService = (CPSLock_Service) CPSLock_Service.mService;
                    // Example: with sharedPoint 50 the text is lock_noti_earn1 + " 50 " +
                    // lock_noti_earn2.
                    sendResult = this.webview.getString(R.string.lock_noti_earn1) + " " + this.webview.sharedPoint + " " + this.webview.getString(R.string.lock_noti_earn2);
                    if (isPointNoti && lockService != null) {
                        // Posted under productIds[0], while the logout paths cancel productIds[1].
                        lockService.showNotification(sendResult, CommonConfig.productIds[0]);
                    }
                    Toast.makeText(this.webview.getApplicationContext(), sendResult, Toast.LENGTH_SHORT).show();
                } else if (r.getString("result").equals("E3")) {
                    Logger.logDebug("CPSHome_Event_Webview", "login from another device.");
                    Toast.makeText(this.webview.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.webview.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();
                    // Removes only userInfo, and apply() writes asynchronously, unlike the full
                    // synchronous clear for a null result.
                    PreferenceManager.getDefaultSharedPreferences(this.webview).edit().remove("userInfo").apply();
                    NotificationManager mNM = (NotificationManager) this.webview.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    this.webview.prefs.stopLockService(this.webview.getApplicationContext());
                    mNM.cancel(CommonConfig.productIds[1]);
                    android.support.v4.app.ActivityCompat.finishAffinity(this.webview);
                } else if (r.getString("result").equals("E502")) {
                    Toast.makeText(this.webview.getApplicationContext(), this.webview.getString(R.string.fb_share_already), Toast.LENGTH_SHORT).show();
                } else if (r.getString("result").split(",")[0].equals("E503")) {
                    sendResult = r.getString("result");
                    String[] resultTemp = sendResult.split(",");
                    // Example: "E503,3" splits into ["E503","3"], so the toast reads
                    // fb_share_wait_1 + "3" + fb_share_wait_2; a bare "E503" has one part and uses
                    // fb_share_wait_day.
                    if (resultTemp.length >= 2) {
                        Toast.makeText(this.webview.getApplicationContext(), this.webview.getString(R.string.fb_share_wait_1) + resultTemp[1] + this.webview.getString(R.string.fb_share_wait_2), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.webview.getApplicationContext(), this.webview.getString(R.string.fb_share_wait_day), Toast.LENGTH_SHORT).show();
                    }
                } else if (r.getString("result").equals("E504")) {
                    Toast.makeText(this.webview.getApplicationContext(), this.webview.getString(R.string.fb_share_try_again), Toast.LENGTH_SHORT).show();
                } else if (r.getString("result").equals("E9")) {
                    // E9, E506, E12 and E13 each show the ErrorMessages text for that same code.
                    Toast.makeText(this.webview.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.webview.getApplicationContext(), "E9"), Toast.LENGTH_SHORT).show();
                } else if (r.getString("result").equals("E506")) {
                    Toast.makeText(this.webview.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.webview.getApplicationContext(), "E506"), Toast.LENGTH_SHORT).show();
                } else if (r.getString("result").equals("E12")) {
                    Toast.makeText(this.webview.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.webview.getApplicationContext(), "E12"), Toast.LENGTH_SHORT).show();
                } else if (r.getString("result").equals("E13")) {
                    Toast.makeText(this.webview.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.webview.getApplicationContext(), "E13"), Toast.LENGTH_SHORT).show();
                } else {
                    // Any other result value falls back to the generic E1 message.
                    Toast.makeText(this.webview.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.webview.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this.webview.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.webview.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Nothing is done when the request finishes; all handling happens in onResult.
     */
    @Override
    public void onFinished() {
    }
}

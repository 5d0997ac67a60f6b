/*
 * Turns the server's reply to an ad-related request from CPSHome_Event_Webview into a toast, an
 * engagement report or a forced logout. onResult first checks the raw text for an "ErrServer"
 * marker. Otherwise it parses the text as JSON and branches on the "result" field. A null result
 * clears all preferences and closes the task, "ok" reports an engagement for the current ad, "E3"
 * logs out a user signed in on another device, and other codes only show a toast. Everything goes
 * through the held activity, reading its prefs, lockHelper and adId fields.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class AdLoadResponseCallback implements ResultCallback {
    /**
     * The activity whose helpers and ad id are used; it also serves as the context for toasts and
     * preferences, and is the activity that finishAffinity closes.
     */
    final CPSHome_Event_Webview c;

    AdLoadResponseCallback(CPSHome_Event_Webview context) {
        c = context;
    }

    @Override
    public void onResult(String result) {
        // This is a plain substring test run before any parsing, so any body containing
        // "ErrServer" anywhere, even inside otherwise valid JSON, is shown as the generic E1
        // error.
        if (result.contains("ErrServer")) {
            Toast.makeText(c.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(c.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        }
        else
        {
            try {
                // A body that is not a JSON object throws here and ends in the catch at the
                // bottom, which shows E1.
                JSONObject obj = new JSONObject(result);
                // isNull is true both when "result" is missing and when it holds JSON null, so
                // either case leads to the forced logout below.
                if(obj.isNull("result"))
                {
                    Logger.logDebug("CPSHome_Event_Webview", "It make forced logout because result is null.");
                    NotificationManager mNotificationManager = (NotificationManager)c.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    //stop lock service
                    c.prefs.stopLockService(c.getApplicationContext());
                    mNotificationManager.cancel(CommonConfig.productIds[1]);

                    // clear removes every key in the default shared preferences, not just the user
                    // data, and commit writes synchronously, so the wipe is finished before the
                    // task is closed below.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();
                    editor. commit();

                    Toast.makeText(c.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(c.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
                    // finishAffinity closes this activity together with the activities below it in
                    // the task that share its affinity.
                    ActivityCompat.finishAffinity(c);
                }
                else
                {
                    if (obj.getString("result").equals("ok")) {
                        ArrayList<String> userData = c.prefs.getStringListPreference(c.getApplicationContext(), "userInfo");
                        // Index 12 is read, so the list needs at least 13 entries; for example, a
                        // 12-entry list (indices 0 to 11) skips the report without any message.
                        if(userData.size() > 12)
                        {
                            try {
                                // SharedEventResponseCallback stores adId from the "ad_id" field;
                                // a value that is not a decimal integer throws
                                // NumberFormatException, which is caught below, and no count is
                                // sent.
                                int adSeq = Integer.parseInt(c.adId);
                                c.lockHelper.sendEngageCount(c.getApplicationContext(),CPSCommon_JNI.getInstance().getAdURL(2),
                                        adSeq,
                                        "x",
                                        userData.get(12),
                                        userData.get(6),
                                        userData.get(5));
                            }
                            catch (IndexOutOfBoundsException e)
                            {
                                // Any IndexOutOfBoundsException raised during the report,
                                // including one from inside sendEngageCount, is only logged, so
                                // the "ok" path never surfaces an error to the user.
                                Logger.logDebug("CPSHome_Event_Webview", "### onSuccess : IndexOutOfBoundsException");
                            }
                            catch (NumberFormatException e)
                            {
                                Logger.logDebug("CPSHome_Event_Webview", "### onSuccess : NumberFormatException");
                            }
                        }

                    }
                    else {
                        if (obj.getString("result").equals("E3")) {
                            Logger.logDebug("CPSHome_Event_Webview", "login from another device.");
                            Toast.makeText(c.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(c.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();
                            // Unlike the null-result branch, only "userInfo" is removed here, and
                            // apply writes it asynchronously; other preferences survive this
                            // logout.
                            PreferenceManager.getDefaultSharedPreferences(c).edit().remove("userInfo").apply();

                            NotificationManager mNotificationManager = (NotificationManager)c.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            //stop lock service
                            c.prefs.stopLockService(c.getApplicationContext());
                            mNotificationManager.cancel(CommonConfig.productIds[1]);
                            ActivityCompat.finishAffinity(c);
                        } else {
                            // E9, E12 and E13 each show their own message without logging out; any
                            // other code falls through to the generic E1 message.
                            if (obj.getString("result").equals("E9")) {
                                Logger.logDebug("CPSHome_Event_Webview", "E9");
                                Toast.makeText(c.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(c.getApplicationContext(), "E9"), Toast.LENGTH_SHORT).show();
                            } else if (obj.getString("result").equals("E12")) {
                                Logger.logDebug("CPSHome_Event_Webview", "E12");
                                Toast.makeText(c.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(c.getApplicationContext(), "E12"), Toast.LENGTH_SHORT).show();
                            } else if (obj.getString("result").equals("E13")) {
                                Logger.logDebug("CPSHome_Event_Webview", "E13");
                                Toast.makeText(c.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(c.getApplicationContext(), "E13"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(c.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(c.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                // JSON errors are logged, and the generic E1 message is shown.
                e.printStackTrace();
                Toast.makeText(c.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(c.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Nothing is needed on completion because all handling happens in onResult.
     */
    @Override
    public void onFinished() {
    }
}

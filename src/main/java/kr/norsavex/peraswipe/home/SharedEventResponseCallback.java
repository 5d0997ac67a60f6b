/*
 * Applies the server's share settings to CPSHome_Event_Webview. The status sits in the first
 * element of the "result" array. A null status clears all preferences and closes the task. "ok"
 * copies each "list" entry's fields onto the activity and switches between the shared and
 * no-shared layouts. "E3" logs out a user signed in on another device, while "E10" and other codes
 * only show a toast. The adId stored here is the value AdLoadResponseCallback later parses when it
 * reports an engagement.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

class SharedEventResponseCallback implements ResultCallback {
    final CPSHome_Event_Webview c;

    SharedEventResponseCallback(CPSHome_Event_Webview context) {
        c = context;
    }

    @Override
    public void onResult(String result) {
        // A plain substring test, so any body containing "ErrServer" is shown as E1 without being
        // parsed.
        if (result.contains("ErrServer")) {
            Toast.makeText(c.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(c.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        }
        else
        {
            try{
                JSONObject login = new JSONObject(result);
                // This throws if "result" is missing or is not an array, and the next line throws
                // if the array is empty; both cases go to the catch at the bottom.
                JSONArray loginArr = login.getJSONArray("result");
                if(loginArr.getJSONObject(0).isNull("result"))
                {
                    Logger.logDebug("CPSHome_Event_Webview", "It make forced logout because result is null.");
                    NotificationManager mNotificationManager = (NotificationManager)c.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    //stop lock service
                    c.prefs.stopLockService(c.getApplicationContext());
                    mNotificationManager.cancel(CommonConfig.productIds[1]);

                    // clear wipes every key in the default preferences, and commit writes
                    // synchronously, so the wipe is finished before the task is closed.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();
                    editor.commit();

                    Toast.makeText(c.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(c.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
                    ActivityCompat.finishAffinity(c);
                }
                else
                {
                    if(loginArr.getJSONObject(0).getString("result").equals("ok"))
                    {
                        JSONArray loginList = login.getJSONArray("list");
                        // Every entry overwrites the same fields, so with several entries the last
                        // one wins; with an empty list the fields keep whatever values they held
                        // before.
                        for(int x = 0; x < loginList.length(); x++)
                        {
                            JSONObject obj = loginList.getJSONObject(x);
                            // shareTitle receives the shared_yn flag and shareImage receives the
                            // shared_expire flag; both are compared with "Y" below.
                            c.shareTitle = obj.getString("shared_yn");
                            c.sharedUrl = obj.getString("shared_url");
                            c.adId = obj.getString("ad_id");
                            c.comName = obj.getString("com_name");
                            c.shareDesc = obj.getString("shared_user_yn");
                            c.sharedPoint = obj.getString("shared_point");
                            c.shareImage = obj.getString("shared_expire");
                        }

                        // Only the exact value "Y" shows the shared layout, and any other value
                        // shows the no-shared layout; the expire flag is checked only inside the
                        // shared branch, where "Y" greys the view.
                        if(c.shareTitle.equals("Y"))
                        {
                            c.sharedLayout.setVisibility(View.VISIBLE);
                            c.noSharedLayout.setVisibility(View.GONE);

                            if(c.shareImage.equals("Y"))
                            {
                                c.applyGrayscale();
                            }
                        }
                        else
                        {
                            c.sharedLayout.setVisibility(View.GONE);
                            c.noSharedLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        if(loginArr.getJSONObject(0).getString("result").equals("E3"))
                        {
                            Logger.logDebug("CPSHome_Event_Webview", "login from another device.");
                            Toast.makeText(c.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(c.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();
                            // Only "userInfo" is removed, written asynchronously by apply; other
                            // preferences survive this logout.
                            PreferenceManager.getDefaultSharedPreferences(c).edit().remove("userInfo").apply();

                            NotificationManager mNotificationManager = (NotificationManager)c.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            //stop lock service
                            c.prefs.stopLockService(c.getApplicationContext());
                            mNotificationManager.cancel(CommonConfig.productIds[1]);
                            ActivityCompat.finishAffinity(c);
                        }
                        else if(loginArr.getJSONObject(0).getString("result").equals("E10"))
                        {
                            Toast.makeText(c.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(c.getApplicationContext(), "E10"), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(c.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(c.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } catch (JSONException e) {
                // JSON errors are only printed; unlike AdLoadResponseCallback, no toast is shown,
                // so a malformed reply leaves the screen unchanged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinished() {
    }
}

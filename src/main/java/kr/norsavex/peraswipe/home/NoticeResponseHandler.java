/*
 * Fills the notice screen of CPSHome_Settings_Not from the server reply. onResult closes the
 * loading dialog, then reads the first entry of the "result" array. "ok" turns each "list" entry
 * into a NoticeGroup holding the title, a reformatted date and "seq", with the content as its one
 * child. "E3" and "E4" end the session in slightly different ways, while other codes, "ErrServer"
 * replies and malformed JSON show a generic error.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for server response of notice request.
 */
class NoticeResponseHandler implements ResultCallback {
    /**
     * Supplies the context, the loading dialog and the notiList view this handler updates.
     */
    final CPSHome_Settings_Not activity;

    NoticeResponseHandler(CPSHome_Settings_Not _activity) {
        activity = _activity;
    }

    @Override
    public void onResult(String result) {
        // Dismiss the ProgressDialog
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            // Nulling the field makes the check above skip on any later call.
            activity.loadingDialog = null;
        }

        // The substring check matches anywhere in the reply, before any JSON parsing.
        if (result.contains("ErrServer")) {
            Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else {
            new NoticeGroup("", "", "");
            ArrayList<NoticeGroup> group = new ArrayList<>();
            try {
                JSONObject jo = new JSONObject(result);
                JSONArray ja = jo.getJSONArray("result");
                // No isNull check here: a missing result key throws JSONException and lands in the
                // catch with the E1 message.
                if (ja.getJSONObject(0).getString("result").equals("ok")) {
                    JSONArray ja2 = jo.getJSONArray("list");
                    for (int i = 0; i < ja2.length(); i++) {
                        jo = ja2.getJSONObject(i);
                        String titleStr = jo.getString("title");
                        String dataStr = jo.getString("date");

                        // The date must have at least eight characters laid out as YYYYMMDD; it is
                        // shown as MM/DD/YYYY.
                        String year = dataStr.substring(0, 4);
                        String month = dataStr.substring(4, 6);
                        String date = dataStr.substring(6, 8);
                        String dataVisibility = month + "/" + date + "/" + year;

                        // Only the exact "<br/>" form becomes a line break; other markup is kept
                        // as text.
                        String contentStr = jo.getString("content").replace("<br/>", System.getProperty("line.separator"));

                        String seq = jo.getString("seq");
                        NoticeGroup groupobj = new NoticeGroup(titleStr, dataVisibility, seq);
                        groupobj.children.add(contentStr);
                        group.add(groupobj);
                    }
                } else if (ja.getJSONObject(0).getString("result").equals("E3")) {
                    Logger.logDebug("CPSHome_Settings_Not", "login from another device.");
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();

                    CommonUtils cu = new CommonUtils();
                    // Only "userInfo" is removed, asynchronously via apply; other preferences
                    // survive.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("userInfo").apply();
                    NotificationManager nm = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    cu.stopLockService(activity.getApplicationContext());
                    nm.cancel(CommonConfig.productIds[1]);

                    // finishAffinity ends this activity and those below it in the task with the
                    // same affinity.
                    android.support.v4.app.ActivityCompat.finishAffinity(activity);
                } else if (ja.getJSONObject(0).getString("result").equals("E4")) {
                    Logger.logDebug("CPSHome_Settings_Not", "Old version is in use.");
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E4"), Toast.LENGTH_SHORT).show();

                    CommonUtils cu = new CommonUtils();
                    NotificationManager nm = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // For E4 the lock service is stopped only if running, and "userInfo" is kept,
                    // unlike E3.
                    if (cu.isLockServiceRunning(activity)) {
                        cu.stopLockService(activity.getApplicationContext());
                    }
                    nm.cancel(CommonConfig.productIds[1]);

                    android.support.v4.app.ActivityCompat.finishAffinity(activity);
                } else {
                    // Any other result code shows the generic error and keeps the current list.
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Entries parsed before the failure are discarded, so a partial list is never
                // shown.
                group.clear();
                Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
            }

            // The adapter is replaced only when at least one notice parsed; error codes leave the
            // previous list shown, and a JSON failure shows an error and keeps the previous list.
            if (group.size() > 0) {
                NoticeExpandAdapter mListAdapter = new NoticeExpandAdapter(activity.getApplicationContext(), R.layout.cpshome_noti_list, R.layout.cpshome_not_child_list, group);
                activity.notiList.setIndicatorBounds(250, 300);
                activity.notiList.setAdapter(mListAdapter);
                // Group 0 always exists here because of the size check above.
                activity.notiList.expandGroup(0);
            }
        }
    }

    /**
     * Nothing to do on completion.
     */
    @Override
    public void onFinished() {
    }
}

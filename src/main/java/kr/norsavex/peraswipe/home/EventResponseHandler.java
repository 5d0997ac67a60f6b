/*
 * Turns the event-list server reply into rows for CPSHome_Event, and ends the session when the
 * server asks for it. onResult first dismisses the progress dialog, then reads the first entry of
 * the "result" array. A null result clears every default preference and finishes the task, and
 * "E3" drops only "userInfo" before finishing. "ok" reads "count" into activity.page and appends
 * one EventItem per "list" entry, and any other code shows an error. Unless the reply held
 * "ErrServer", the list view then gets a fresh adapter over activity.items.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

/**
 * Handler for server response of event request.
 */
class EventResponseHandler implements ResultCallback {
    final CPSHome_Event activity;

    EventResponseHandler(CPSHome_Event _activity) {
        activity = _activity;
    }

    @Override
    public void onResult(String result) {
        // Dismissed on every reply, errors included; the field is nulled so a later call does not
        // dismiss it again.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        // Any reply containing this text anywhere is treated as a server failure, and nothing is
        // parsed or redrawn.
        if (result.contains("ErrServer")) {
            Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else {
            try {
                String title = "";
                JSONObject jo = new JSONObject(result);
                JSONArray ja = jo.getJSONArray("result");
                // isNull is true when the key is missing or holds JSON null; that case logs the
                // user out completely.
                if (ja.getJSONObject(0).isNull("result")) {
                    CommonUtils cu = new CommonUtils();
                    NotificationManager nm = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    cu.stopLockService(activity.getApplicationContext());
                    // Cancels the notification whose id is the second entry of
                    // CommonConfig.productIds.
                    nm.cancel(CommonConfig.productIds[1]);

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                    // clear removes every default preference, and commit writes synchronously, so
                    // the data is gone before the task finishes below.
                    editor.clear();
                    editor.commit();

                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
                    android.support.v4.app.ActivityCompat.finishAffinity(activity);
                } else {
                    if (ja.getJSONObject(0).getString("result").equals("ok")) {
                        JSONArray ca = jo.getJSONArray("count");
                        String countStr = ca.getJSONObject(0).getString("count");
                        // This is the server's total, not the size of "list"; it decides both the
                        // empty view and the See more row.
                        activity.page = Integer.parseInt(countStr);
                        // A total of zero hides the event list and shows the bottom layout
                        // instead; any other total shows the list.
                        if (activity.page == 0) {
                            RelativeLayout rl = (RelativeLayout) activity.findViewById(R.id.rlEventLayout);
                            rl.setVisibility(View.GONE);
                            LinearLayout lv = (LinearLayout) activity.findViewById(R.id.llEventBottom);
                            lv.setVisibility(View.VISIBLE);
                        } else {
                            RelativeLayout rl = (RelativeLayout) activity.findViewById(R.id.rlEventLayout);
                            rl.setVisibility(View.VISIBLE);
                            LinearLayout lv = (LinearLayout) activity.findViewById(R.id.llEventBottom);
                            lv.setVisibility(View.GONE);

                            JSONArray ja2 = jo.getJSONArray("list");
                            for (int i = 0; i < ja2.length(); i++) {
                                jo = ja2.getJSONObject(i);
                                String numStr = jo.getString("event_no");
                                title = numStr;
                                String imageUrl = jo.getString("image_url");
                                String titleStr = jo.getString("title");
                                String contentStr = jo.getString("sub_title");
                                String close = jo.getString("closed");
                                String priority = jo.getString("priority");

                                // Each entry becomes a type 0 row, in server order, appended to
                                // the shared activity.items list.
                                activity.item = activity.new EventItem(0, imageUrl, titleStr, contentStr, numStr, close, priority);
                                activity.items.add(activity.item);
                            }
                            // title takes the "event_no" of the last list entry, or "" when the
                            // list is empty.
                            activity.title = title;
                            // Worked example: a total of 40 gives count 25, and a total of 10
                            // gives -5.
                            activity.count = activity.page - 15;
                        }
                        // Runs after either branch; a total of 16 adds one type 1 See more row,
                        // while 15 or fewer adds none.
                        if (activity.page > 15) {
                            // 더보기버튼초기화
                            activity.item = activity.new EventItem(1, "", "See more", "", "", "", "");
                            activity.items.add(activity.item);
                        }
                    } else if (ja.getJSONObject(0).getString("result").equals("E3")) {
                        Logger.logDebug("CPSHome_Event", "login from another device.");
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();

                        CommonUtils cu = new CommonUtils();
                        // Unlike the null-result case, only "userInfo" is removed, and apply
                        // writes it in the background.
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("userInfo").apply();
                        NotificationManager nm = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        cu.stopLockService(activity.getApplicationContext());
                        nm.cancel(CommonConfig.productIds[1]);

                        android.support.v4.app.ActivityCompat.finishAffinity(activity);
                    } else {
                        // Any other result code shows the generic E1 message and adds no rows.
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Built over activity.items after every non-ErrServer reply, including error codes and
            // parse failures.
            activity.adapter = activity.new EventAdapter(activity.getApplicationContext(), activity.items);
            ListView listview = (ListView) activity.findViewById(R.id.lvEvent);
            listview.setAdapter(activity.adapter);
        }
    }

    /**
     * Nothing happens on completion; all work is done in onResult.
     */
    @Override
    public void onFinished() {
    }
}

/*
 * Receives one page of the event list for CPSHome_Event. onResult closes the activity's
 * alertDialog and parses the JSON reply. On "ok" it appends each listed event as an EventItem,
 * adds a "See more" row while events remain and advances nextPage. An "E3" reply logs the user out
 * and finishes the task's activities, and other codes show a network toast. For every reply that
 * is not a server error, a new EventAdapter is built over the activity's items and the list view
 * is scrolled to a computed position.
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

class EventResponseListener implements ResultCallback {
    final CPSHome_Event activity;

    EventResponseListener(CPSHome_Event activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // The dialog is closed before the reply is examined, so it goes away on every outcome,
        // including a server error.
        if(activity.alertDialog != null){
            activity.alertDialog.dismiss();
            activity.alertDialog = null;
        }

        if (result.contains("ErrServer")){
            Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else{
            JSONObject jsonObject = null;
            String eventNo = "";

            try {
                jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("result");

                if (jsonArray.getJSONObject(0).getString("result").equals("ok")){
                    ((RelativeLayout)activity.findViewById(R.id.rlEventLayout)).setVisibility(View.VISIBLE);
                    ((LinearLayout)activity.findViewById(R.id.llEventBottom)).setVisibility(View.GONE);

                    JSONArray jsonArray1 = jsonObject.getJSONArray("list");

                    // Drops the last entry before appending, which removes the "See more" row that
                    // the previous page put at the end when more events remained.
                    activity.items.remove(activity.items.size() - 1);

                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject obj = jsonArray1.getJSONObject(i);
                        eventNo = obj.getString("event_no");
                        String imgURL = obj.getString("image_url");
                        String mainTitle = obj.getString("title");
                        String subTitle = obj.getString("sub_title");
                        String isClosed = obj.getString("closed");
                        String priority = obj.getString("priority");

                        activity.item = activity.new EventItem(0, imgURL, mainTitle, subTitle, eventNo, isClosed, priority);

                        activity.items.add(activity.item);
                    }

                    // title ends up as the event number of the last event in this page, or an
                    // empty string when the page lists none.
                    activity.title = eventNo;

                    // count is reduced by five for each page received; e.g. 12 becomes 7 and a
                    // "See more" row is added, while 3 becomes -2 and none is.
                    activity.count = activity.count - 5;

                    if (activity.count > 0){
                        // Type 1 with the "See more" text and no image or event number marks the
                        // load-more row, while listed events use type 0.
                        activity.item = activity.new EventItem(1, "", "See more", "", "", "", "");
                        activity.items.add(activity.item);
                    }

                    activity.nextPage++;
                }else if (jsonArray.getJSONObject(0).getString("result").equals("E3")){
                    Logger.logDebug("CPSHome_Event", "login from another device.");
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();

                    CommonUtils utilsService = new CommonUtils();
                    SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    userPrefs.edit().remove("userInfo").apply();

                    NotificationManager notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    utilsService.stopLockService(activity.getApplicationContext());
                    notificationManager.cancel(CommonConfig.productIds[1]);

                    android.support.v4.app.ActivityCompat.finishAffinity(activity);
                }else{
                    Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter is rebuilt even after a parse failure or an error code, so the list
            // shows the items as they stand.
            activity.adapter = activity.new EventAdapter(activity.getApplicationContext(), activity.items);

            ListView listView = (ListView) activity.findViewById(R.id.lvEvent);
            listView.setAdapter(activity.adapter);

            // The selected row is page minus the remaining count, floored at zero; e.g. page 20
            // and count 7 select row 13, while a count above page selects the first row.
            int secondPos = activity.page - activity.count;

            if (secondPos < 0)
                secondPos = 0;

            listView.setSelection(secondPos);
        }
    }

    /**
     * Nothing runs on completion; all handling is in onResult.
     */
    @Override
    public void onFinished() {
    }
}

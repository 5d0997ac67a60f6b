/*
 * Handles the points-history server reply for CPSHome_History: it closes the progress dialog, then
 * either shows an error toast or parses the JSON reply. A null result code ends the session by
 * clearing all preferences, stopping the lock service and its notification and closing the task.
 * "ok" fills the point totals, saves the current total as curPoint and appends this month's
 * entries to history.items before refreshing the adapter. "E3" drops only the stored user info
 * before closing the task, and any other code shows E1.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HistoryResponseHandler implements ResultCallback {
    final CPSHome_History history;

    HistoryResponseHandler(CPSHome_History history) { this.history = history; }

    @Override
    public void onResult(String jsonResult) {
        // The progress dialog is closed before any branch, so every path, parse errors included,
        // removes it; nulling the field keeps a later callback from dismissing it again.
        if (history.progressDialog != null) {
            history.progressDialog.dismiss();
            history.progressDialog = null;
        }
        // A body containing "ErrServer" is treated as a server failure and is never parsed as
        // JSON.
        if(jsonResult.contains("ErrServer")){
            Toast.makeText(history.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(history.getApplicationContext(),"E1"), Toast.LENGTH_SHORT).show();
        }else{
            try {
                JSONObject json = new JSONObject(jsonResult);
                JSONArray aResult = json.getJSONArray("result");
                // Only the first element of "result" is read; an empty array throws JSONException
                // and ends in the E1 toast.
                JSONObject oResult = aResult.getJSONObject(0);

                // A missing or null "result" field ends the session: the lock service stops, the
                // notification with id productIds[1] is cancelled, all default preferences are
                // wiped, and finishAffinity closes this activity and those below it with the same
                // affinity.
                if (oResult.isNull("result")) {
                    CommonUtils commUtils = new CommonUtils();
                    NotificationManager mNotificationManager = (NotificationManager) history.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                    commUtils.stopLockService(history.getApplicationContext());
                    mNotificationManager.cancel(CommonConfig.productIds[1]);

                    SharedPreferences.Editor editSP = PreferenceManager.getDefaultSharedPreferences(history.getApplicationContext()).edit();
                    // commit() writes synchronously, so the preferences are already empty when the
                    // E2 toast and finishAffinity run.
                    editSP.clear();
                    editSP.commit();
                    Toast.makeText(history.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(history.getApplicationContext(),"E2"), Toast.LENGTH_SHORT).show();
                    android.support.v4.app.ActivityCompat.finishAffinity(history);
                } else {
                    if(oResult.getString("result").equals("ok")){
                        JSONArray aInfo = json.getJSONArray("info");
                        JSONArray aList = json.getJSONArray("list");

                        // Only the first "info" entry is used; its values arrive as strings and
                        // are parsed with Integer.parseInt before formatting.
                        String expiring = aInfo.getJSONObject(0).getString("expiring");

                        TextView tvAccumPoint = (TextView) history.findViewById(R.id.tvAccumPoint);
                        TextView tvRedeemPoint = (TextView) history.findViewById(R.id.tvRedeemPoint);
                        TextView tvCurTotalPoint = (TextView) history.findViewById(R.id.tvCurTotalPoint);
                        RelativeLayout rlExpirePoint = (RelativeLayout) history.findViewById(R.id.rlExpirePoint);

                        /**[ 만기 예정 포인트 있는 경우 ]**/
                        if(expiring.equals("0")){
                            // expiring is compared as text, so only the exact string "0" hides the
                            // expiring row.
                            rlExpirePoint.setVisibility(View.GONE);
                        }else{
                            rlExpirePoint.setVisibility(View.VISIBLE);
                            TextView tvExpirePoint = (TextView) history.findViewById(R.id.tvExpirePoint);
                            // %,d adds grouping separators for the default locale, e.g. 12345
                            // shows as "12,345" in an English locale.
                            tvExpirePoint.setText(String.format("%,d", Integer.parseInt(aInfo.getJSONObject(0).getString("expiring"))));
                        }
                        // The current total is parsed once and reused for both the label and the
                        // saved preference.
                        int totalPoint = Integer.parseInt(aInfo.getJSONObject(0).getString("current"));

                        tvAccumPoint.setText(String.format("%,d", Integer.parseInt(aInfo.getJSONObject(0).getString("accumulate"))));
                        tvRedeemPoint.setText(String.format("%,d", Integer.parseInt(aInfo.getJSONObject(0).getString("redeem"))));
                        tvCurTotalPoint.setText(String.format("%,d", totalPoint));

                        // set cuPoint in shared_preference.
                        CommonUtils commonUtils = new CommonUtils();
                        // Saved without separators, e.g. 1500 is stored as "1500", so readers can
                        // parse it back as a plain integer.
                        commonUtils.putString(history.getApplicationContext(), "curPoint", String.valueOf(totalPoint));

                        // Each entry's "time" field becomes the item title and "advertiser" its
                        // subject, passed in HistoryItem's order of type, subject, title, date,
                        // points.
                        for(int i=0;i<aList.length();i++){
                            JSONObject object = aList.getJSONObject(i);
                            String type = object.getString("type");
                            String title = object.getString("time");
                            String date = object.getString("date");
                            String points = object.getString("point");
                            String subject = object.getString("advertiser");

                            // Calendar.MONTH is zero-based, hence the +1 so it compares with the
                            // month part of the date string.
                            Calendar cal = Calendar.getInstance();
                            int curYear = cal.get(Calendar.YEAR);
                            int curMonth = cal.get(Calendar.MONTH)+1;

                            // The first part of the date is taken as the month and the third as
                            // the year; only entries from the current month of the current year
                            // are kept, e.g. an entry with month 7 shows only while today falls in
                            // July of that year.
                            String[] dates = date.split("/");

                            if(curYear == Integer.parseInt(dates[2]) && curMonth == Integer.parseInt(dates[0])){
                                // lastItem is overwritten each time, so after the loop it holds
                                // the last kept entry; items is only appended to, and nothing in
                                // this handler clears it first.
                                history.lastItem = history.new HistoryItem(type, subject, title, date, points);

                                history.items.add(history.lastItem);
                            }
                        }
                        //데이터가 추가된 어댑터 갱신
                        history.adapter.notifyDataSetChanged();
                    }else if(oResult.getString("result").equals("E3")){
                        // E3 means the account signed in on another device; unlike the null-result
                        // path, only "userInfo" is removed from preferences before the lock
                        // service, notification and task are closed.
                        Logger.logDebug("CPSHome_History", "login from another device.");
                        Toast.makeText(history.getApplicationContext(),ErrorMessages.getInstance().getErrorMessage(history.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();

                        CommonUtils commUtils = new CommonUtils();
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(history);
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background.
                        pref.edit().remove("userInfo").apply();
                        NotificationManager mNotificationManager = (NotificationManager) history.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                        commUtils.stopLockService(history.getApplicationContext());
                        mNotificationManager.cancel(CommonConfig.productIds[1]);
                        android.support.v4.app.ActivityCompat.finishAffinity(history);
                    }else{
                        // Any other result code shows the generic E1 message and leaves the screen
                        // as it is.
                        Toast.makeText(history.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(history.getApplicationContext(),"E1"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e1) {
                // Parse failures are logged and shown as E1, and the dialog is already closed at this point.
                e1.printStackTrace();
                Toast.makeText(history.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(history.getApplicationContext(),"E1"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Nothing runs on completion; all work happens in onResult.
     */
    @Override
    public void onFinished() { }
}

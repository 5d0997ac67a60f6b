/*
 * Handles one page of SMS history from the server: a JSON object whose result ok carries a page
 * marker and a data array of messages. Each message is appended to history.historyItems and the
 * adapter is notified, so pages build up in one list. A page of last stops further paging in
 * SmsHistoryScrollListener. Server errors and E3 show toasts, and E4 opens the version update
 * screen.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SmsHistoryResultCallback implements ResultCallback {
    final CPSStore_SMS_History history;

    SmsHistoryResultCallback(CPSStore_SMS_History smsHistory) {
        history = smsHistory;
    }

    @Override
    public void onResult(String result) {
        // The progress dialog that the scroll listener stores on history is closed first, whatever
        // the reply holds.
        if (history.progressDialog != null) {
            history.progressDialog.dismiss();
            history.progressDialog = null;
        }
        Logger.logDebug("CPSStore_SMS_History", "result :" + result);
        
        // This check sits outside the try blocks below, so a null result is not caught here.
        if (result.contains("ErrServer")) {
            Toast.makeText(history.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(history.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else {

            try {
                try {
                    JSONObject jObject = new JSONObject(result);
                    String successMessage = jObject.getString("result");
                    // check successMessage
                    if (successMessage.equals("ok")) {

                        String page = jObject.getString("page");
                        // The page string is stored so the scroll listener can parse it and ask
                        // for the next page. It must be numeric unless it is last, because last is
                        // caught by isLastPage before any parsing.
                        history.page = page;

                        JSONArray jArray = jObject.getJSONArray("data");
                        // Every entry needs all five string fields. A missing field throws
                        // JSONException after the earlier entries were already added, and the
                        // layout and adapter updates below are then skipped.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jo = jArray.getJSONObject(i);
                            String incoming = jo.getString("incoming");
                            String outgoing = jo.getString("outgoing");
                            String outgoingName = jo.getString("outgoingName");
                            String contents = jo.getString("contents");
                            String date = jo.getString("date");

                            // selectedItem ends up holding the last entry of the page.
                            history.selectedItem = new SmsHistoryItem(incoming, outgoing, outgoingName, contents, date);
                            history.historyItems.add(history.selectedItem);

                        }

                        if (history.page.equals("last")) {
                            history.isLastPage = true;
                        }

                        // The list is shown and the empty-history layout hidden even when data is
                        // an empty array.
                        history.historyLayout.setVisibility(View.VISIBLE);
                        history.noHistoryLayout.setVisibility(View.GONE);
                        history.historyAdapter.notifyDataSetChanged();

                    } else if (successMessage.equals("E4")) {
                        Logger.logDebug("CPSStore_SMS_History", "Old version is in use.");
                        Intent newIntent = new Intent(history.getApplicationContext(), CPSCommon_Version_Update.class);
                        history.startActivity(newIntent);
                    } else if (successMessage.equals("E3")) {
                        Toast.makeText(history.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(history.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();
                    } else if (successMessage.equals("E509")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFinished() {

    }
}

/*
 * Parses one page of SMS history from the server and appends it to the store's loadedItems,
 * updating pageIndex from the reply's page field. The reply is a single JSON object with a result
 * status. "ok" carries the data array, E4 opens the version update screen, and E3 shows its
 * message. E509 and unknown codes change nothing. A body containing ErrServer shows the generic E1
 * message instead.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SmsHistoryResultHandler implements ResultCallback {
    final CPSStore_SMS store;

    SmsHistoryResultHandler(CPSStore_SMS sms) {
        this.store = sms;
    }

    @Override
    public void onResult(String result) {
        Logger.logDebug("CPSStore_SMS", "result :" + result);
        // 서버 에러인 경우
        if (result.contains("ErrServer")) {
            Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                    .getErrorMessage(store.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else { // 서버 에러가 아닌 경우
            try {
                // Unlike the other store handlers, this body is parsed as a JSON object, not an
                // array.
                JSONObject jObject = new JSONObject(result);
                String res = jObject.getString("result");

                // 정상적으로 들어온 경우
                if (res.equals("ok")) {
                    JSONArray jArray;
                    // pageIndex is overwritten before the data array is read, so the page marker
                    // has already advanced if a later item fails to parse.
                    store.pageIndex = jObject.getString("page");
                    Logger.logDebug("CPSStore_SMS", "next :" + store.pageIndex);
                    jArray = jObject.getJSONArray("data");
                    // Items are appended, never replaced, so successive pages accumulate. Each
                    // entry needs all five string fields, otherwise getString throws, the loop
                    // stops and the items added so far stay in the list.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject2 = jArray.getJSONObject(i);
                        String incoming = jObject2.getString("incoming");
                        String outgoing = jObject2.getString("outgoing");
                        String outgoingName = jObject2.getString("outgoingName");
                        String contents = jObject2.getString("contents");
                        String date = jObject2.getString("date");
                        SmsHistoryItem item = new SmsHistoryItem(incoming, outgoing, outgoingName, contents, date);
                        store.loadedItems.add(item);
                    }
                } else if (res.equals("E4")) {
                    Logger.logDebug("CPSStore_SMS", "Old version is in use.");
                    Intent intent = new Intent(store.getApplicationContext(), CPSCommon_Version_Update.class);
                    store.startActivity(intent);
                } else if (res.equals("E3")) {
                    Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                            .getErrorMessage(store.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();
                } else if (res.equals("E509")) {
                    // E509: nothing to do
                }
            } catch (JSONException e) {
                // Parse failures are printed only, with no toast.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinished() {
        // no-op
    }
}

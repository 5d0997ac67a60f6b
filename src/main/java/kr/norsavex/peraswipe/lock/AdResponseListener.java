/*
 * Unless the body is the literal "Exception", sorts the entries of "data" into 24 per-slot JSON
 * array strings by their "ad_timeslot" value. Each string is encrypted, hex-encoded and written
 * over that slot's cache file. It then stores the first "date" entry as the receive time and hands
 * the raw response to the activity. A JSON or IO failure, or the "Exception" body, falls back to
 * setupLockPager instead.
 */
package kr.norsavex.peraswipe.lock;

import com.android.volley.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.norsavex.peraswipe.common.FileCache;

class AdResponseListener implements Response.Listener<String> {
    final CPSLock_Activity activity;

    AdResponseListener(CPSLock_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // There is one cache file and one buffer per slot; index i is slot i+1, with files named
        // "slot1_" to "slot24_".
        FileCache[] shopFile = new FileCache[24];
        StringBuffer[] result = new StringBuffer[24];

        if (!response.equals("Exception")) {
            for (int i = 0; i < 24; i++) {
                String versionCode = "slot" + (i + 1) + "_";
                shopFile[i] = new FileCache(versionCode);
                result[i] = new StringBuffer();
            }

            try {
                // Records, per slot, whether the opening bracket still has to be written.
                boolean[] first = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};

                JSONObject obj = new JSONObject(response);
                JSONArray dataArray = obj.getJSONArray("data");
                for (int i=0; i<dataArray.length(); i++){
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    // Each entry is tested against all 24 slots, so an entry whose timeslot lies
                    // outside 1 to 24 goes into no file.
                    for (int j=0; j<24; j++) {
                        if (Integer.parseInt(jsonObject.getString("ad_timeslot")) == j+1) { // preprocessing for [--- Data ---]

                            if (first[j]) {
                                // Entries are joined with a trailing comma, so two entries become
                                // "[{...},{...}," before the closing bracket is added below.
                                result[j].append("[" + jsonObject.toString()+",");
                                first[j] = false;
                            }
                            else
                                result[j].append(jsonObject.toString()+",");
                        }
                    }
                }

                for (int i=0; i<24; i++) {
                    // A slot with no entries ends up as just "]", because the opening bracket is
                    // only written with the first entry.
                    result[i].append("]");
                    // The old cache is deleted first, so each file holds only this response's
                    // entries.
                    shopFile[i].deleteCache();
                    String tmp = activity.crypto.toHexString(activity.crypto.encryptString(result[i].toString()));
                    shopFile[i].writeCache(tmp);
                }

                // Only the first element of "date" is read.
                JSONArray dateArray = obj.getJSONArray("date");
                JSONObject dateObj = dateArray.getJSONObject(0);
                String currentDateString = dateObj.getString("date");
                activity.lockHelper.putString(activity.getApplicationContext(), "lockADReceiveTime", currentDateString);

                // The ads are shown only after every slot file and the receive time have been
                // written.
                activity.parseWrappedAdJson(response);
            } catch (JSONException e) {
                activity.setupLockPager();
                e.printStackTrace();
            } catch (IOException e) {
                activity.setupLockPager();
                e.printStackTrace();
            }
        } else {
            activity.setupLockPager();
        }
    }
}

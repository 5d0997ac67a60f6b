/*
 * Reports ad activity to an ad server with Volley, and keeps two pending lists as comma-joined
 * strings in preferences through CommonUtils. sendEngageCount posts one form-encoded engagement
 * record at once. addImprUnlock records unlock impressions as adId:timestamp entries, newest
 * first. Later, sendUnlockCount turns the stored list plus the current ad into one JSON body
 * through buildUnlockJson, which empties the stored list while building it. A separate bonus list
 * is kept by addBonusId and clearBonusQueue and read back through getBonusQueue.
 */
package kr.norsavex.peraswipe.lock;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;

import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*--------------------------------------------------
@Ad, request processor for ad server
@広告サーバにカウント情報をリクエスト
--------------------------------------------------*/
public class AdServerClient {

    final String logTag = "CPSLock_ADSvr";
    CommonUtils prefs = new CommonUtils();

    public AdServerClient(){}

    public void sendEngageCount(Context context, String url, int id, String adType, String userId, String userEmail, String userPhone) {
        RequestQueue requestQueue = RequestManager.getInstance(context, Uri.parse(url).getHost()).getQueue();
        // On success EngageCountResponseListener only logs the reply, and EmptyErrorListener
        // ignores failures, so a failed engagement is neither retried nor kept.
        Request<String> engRequest = new EngageCountRequest(this, Request.Method.POST, url, new EngageCountResponseListener(this), new EmptyErrorListener(this), id, userId, adType, userEmail, userPhone);
        // Timeout 20000 ms, 0 retries and backoff multiplier 1.0, so Volley sends once and gives
        // up after 20 seconds; sendUnlockCount uses the same policy.
        engRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        requestQueue.add(engRequest);
    }

    // unlock impression count begin
    public String getImprUnlockQueue(Context context) {
        return prefs.getStringPreference(context, "imprUnlockQueue");
    }
    public String getBonusQueue(Context context) {
        return prefs.getStringPreference(context, "bonusQueue");
    }

    /**
     * Prepends the new entry, so adding ad 7 to a stored 3:T1 gives 7:T2,3:T1, where T2 is the
     * currentTimestamp value; the empty check keeps the first entry free of a leading comma.
     */
    public void addImprUnlock(Context context, int adId) {
        String prefId = "imprUnlockQueue";
        String currentObject = prefs.getStringPreference(context, prefId);
        String regDate = currentTimestamp();
        if (currentObject.isEmpty())
            prefs.putString(context, prefId, adId + ":" + regDate);
        else
            prefs.putString(context, prefId, Integer.toString(adId) + ":" + regDate
                    + "," + currentObject);
    }

    /**
     * The queue comes from RequestManager, keyed by the URL's host. Nothing is sent while the
     * impression queue is empty.
     */
    public void sendUnlockCount(Context context, String url, int adId, String userId) {
        RequestQueue requestQueue = RequestManager.getInstance(context, Uri.parse(url).getHost()).getQueue();
        JSONObject jsonObject = buildUnlockJson(context, adId, userId);
        // Besides an empty impression list, any failure while building the body also yields null,
        // so no request is queued in either case.
        if (jsonObject == null) return;
        Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new UnlockCountResponseListener(this), new UnlockCountErrorListener(this));
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        requestQueue.add(jsonRequest);
    }

    /**
     * The body has the shape {user_id, impression_counts: [{regist_date, ad_id}, ...],
     * unlock_counts: {regist_date, ad_id}}. Returns null on an empty list, a JSONException, an
     * OutOfMemoryError (after logging heap figures) or any other Exception.
     */
    protected JSONObject buildUnlockJson(Context context, int adId, String userId) {
        try {
            String data = getImprUnlockQueue(context);
            if(data.equals(""))
                return null;

            // This call also clears the stored impression list once it has converted at least one
            // entry, so the list is consumed here, before the request is queued.
            JSONArray imprCount = buildImpressionArray(context, data);
            // unlock_counts holds only the ad passed in, stamped with the current time, not a
            // list.
            JSONObject unlockCount = buildAdJson(adId);

            JSONObject obj = new JSONObject();
            obj.put("user_id", userId);
            obj.put("impression_counts", imprCount);
            obj.put("unlock_counts", unlockCount);

            return obj;
        } catch (JSONException ex) {
            Logger.logDebug(logTag, "occured JSONException!");
        } catch(OutOfMemoryError e){
            Logger.logDebug(logTag," Heap Max : "+Runtime.getRuntime().maxMemory());
            Logger.logDebug(logTag," Heap Total : "+Runtime.getRuntime().totalMemory());
            Logger.logDebug(logTag," Heap Free : "+Runtime.getRuntime().freeMemory());
            Logger.logDebug(logTag," Heap Allocate : "+(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) ;
        } catch (Exception e) {}
        return null;
    }

    /**
     * Builds a local-time stamp in yyyyMMddHHmmssSSS order. Calendar.MONTH is zero-based, hence
     * the +1 (index 0 becomes 01), and each field after the year is zero-padded to a fixed width.
     */
    protected String currentTimestamp() {
        Calendar calendar = Calendar.getInstance();
        String regDate =
                Integer.toString(calendar.get(Calendar.YEAR))
                        + String.format("%02d", calendar.get(Calendar.MONTH) + 1)
                        + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))
                        + String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY))
                        + String.format("%02d", calendar.get(Calendar.MINUTE))
                        + String.format("%02d", calendar.get(Calendar.SECOND))
                        + String.format("%03d", calendar.get(Calendar.MILLISECOND));
        return regDate;
    }

    /**
     * Wraps one ad as {regist_date, ad_id} with ad_id as a string; the result is null only if a
     * put throws JSONException.
     */
    private JSONObject buildAdJson(int adId) {
        String currentTS = currentTimestamp();
        JSONObject jsonObject = null;
        try {
            JSONObject adJson = new JSONObject();
            adJson.put("regist_date", currentTS);
            adJson.put("ad_id", String.valueOf(adId));
            if(adJson.length() > 0) jsonObject = adJson;
        } catch (JSONException e) { e.printStackTrace(); }
        return jsonObject;
    }

    /**
     * Splits the stored list on commas and each entry on colons, so 7:T2,3:T1 becomes
     * [{regist_date: T2, ad_id: "7"}, {regist_date: T1, ad_id: "3"}], newest first with string
     * ids. An entry with no colon throws ArrayIndexOutOfBoundsException, which buildUnlockJson
     * turns into null before anything is cleared.
     */
    private JSONArray buildImpressionArray(Context context, String data) {
        JSONArray unlockArray = new JSONArray();
        String[] adArray = splitComma(data);
        for (int i = 0; adArray.length > i; ++i) {
            String[] imprUnlock = splitColon(adArray[i]);

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("regist_date", imprUnlock[1]);
                jsonObject.put("ad_id", imprUnlock[0]);
                unlockArray.put(jsonObject);
            } catch (JSONException e) { e.printStackTrace(); }
        }
        //clear imprUnlockQueue
        if (unlockArray.length() > 0) {
            String prefId = "imprUnlockQueue";
            prefs.putString(context, prefId, (String)null);
        } else unlockArray = null;

        return unlockArray;
    }

    private String[] splitComma(String src) { return src.split(","); }
    private String[] splitColon(String src) { return src.split(":"); }
    // unlock impression count end

    // bonus queue count begin
    public void clearBonusQueue(Context context) {
        prefs.putString(context, "bonusQueue", (String)null);
    }

    /**
     * Stores the id that CPSCommon_JNI.getBonusId returns for the ad, not adId itself, prepended
     * like the impression list, so adding bonus id 42 to a stored 17 gives 42,17.
     */
    public void addBonusId(Context context, int adId) {
        String currentObject = prefs.getStringPreference(context, "bonusQueue");
        int bonusId = CPSCommon_JNI.getInstance().getBonusId(adId);
        if (currentObject.isEmpty())
            prefs.putString(context, "bonusQueue", Integer.toString(bonusId));
        else
            prefs.putString(context, "bonusQueue", Integer.toString(bonusId) + "," + currentObject);
    }
}

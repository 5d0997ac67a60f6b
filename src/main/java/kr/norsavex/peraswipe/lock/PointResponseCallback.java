/*
 * Handles the server's reply to the Facebook ad point request, after closing the activity's
 * progress dialog. The reply is parsed as a JSON array, and the result field of its first object
 * picks the branch. E4 opens the version update screen, E3 shows a message and opens login, E202
 * marks the lock activity's point limit as reached, and E201 is only logged. ok records the ad as
 * rewarded, logs an engage event, shows the points dialog and reports the engagement to the ad
 * server. JSON and null-pointer failures are only printed.
 */
package kr.norsavex.peraswipe.lock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.login.CPSLogin_Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResultCallback for the point request of CPSLock_Facebook.
 */
class PointResponseCallback implements ResultCallback {
    final CPSLock_Facebook activity;

    PointResponseCallback(CPSLock_Facebook activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String res) {

        if(activity.progressDialog!=null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        if (res==null){
            Toast.makeText(activity.getApplicationContext(),"fail to receive points from server", Toast.LENGTH_SHORT).show();
        }

        try {
	        	JSONArray array = new JSONArray(res);
            JSONObject object = array.getJSONObject(0);

            if (object.getString("result").equals("E4")) {
                Logger.logDebug("CPSLock_Facebook", "Old version is in use.");
                Intent intent = new Intent(activity.getApplicationContext(), CPSCommon_Version_Update.class);
                activity.startActivity(intent);
            } else if (object.getString("result").equals("E3")) {
                Logger.logDebug("CPSLock_Facebook", "login from another device.");

                Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(activity.getApplicationContext(), CPSLogin_Activity.class);
                activity.startActivity(intent);

            } else if (object.getString("result").equals("E201")) {
                Logger.logDebug("CPSLock_Facebook", "Bad request!!!!!!!!!!");
            } else if (object.getString("result").equals("E202")) {
                // The limit is set on the static CPSLock_Activity.currentActivity, not on this
                // activity, so that field must hold a CPSLock_Activity here.
                Logger.logDebug("CPSLock_Facebook", "[pointCB] Exceed points!!!!!!!!!!");
                ((CPSLock_Activity)CPSLock_Activity.currentActivity).setPointLimitReached();
            } else if (object.getString("result").equals("ok")) {
                CommonUtils utils = new CommonUtils();
                // The ad id goes into the skippedAD string preference through addSkippedAD, with
                // the current stored value passed in; activity.adId must be a decimal string for
                // parseInt.
                String skipped = utils.getStringPreference(activity.getApplicationContext(), "skippedAD");
                int adId = Integer.parseInt(activity.adId);
                utils.addSkippedAD(activity.getApplicationContext(), adId, skipped);
                Logger.logDebug("CPSLock_Facebook", "skipped=" + skipped);	
                // Log the engage event
                activity.analytics.logItemEvent("engage", activity.adId, activity.adUrl);

                // The URL also goes into SkippedAdUrl, which requestPoints checks to refuse a
                // second reward for the same URL.
                ArrayList<String> skippedUrl = utils.getStringListPreference(activity.getApplicationContext(),"SkippedAdUrl");
                SharedPreferences.Editor stringPref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                // The list is capped at 100: with 99 stored, the URL becomes entry 100; with 100
                // stored, the key is removed and the list restarts holding only this URL, so older
                // URLs are no longer recognized.
                if (skippedUrl.size() < 100) {
                    skippedUrl.add(skippedUrl.size(), activity.adUrl);
                    utils.putStringList(activity.getApplicationContext(), "SkippedAdUrl", skippedUrl);						
                } else {
                    Logger.logError("CPSLock_Facebook", "Pref Full");
                    // stringPref is used only here, to remove the key before the one-entry list is
                    // written.
                    stringPref.remove("SkippedAdUrl").apply();
                    ArrayList<String> tempUrl = new ArrayList<String>();
                    tempUrl.add(activity.adUrl);
                    utils.putStringList(activity.getApplicationContext(), "SkippedAdUrl", tempUrl);
                }
                Logger.logError("CPSLock_Facebook", "skippedUrl=" + skippedUrl);

                // The dialog is skipped while the activity is finishing, but the engage report
                // below still goes out.
                if (!activity.isFinishing()) {
                    activity.alertDialog = new CpsCommonDialog(activity, "", "You get " + activity.points + " points!", activity.okClickListener, "OK");
                    activity.alertDialog.show();
                }

                AdServerClient adserver = new AdServerClient();

                ArrayList<String> userInfo = utils.getStringListPreference(activity.getApplicationContext(), "userInfo");
                int engageAdId = Integer.parseInt(activity.adId);

                // userInfo must reach index 12 for the report, which also reads entries 6 and 5;
                // with 12 or fewer entries no engage count is sent and userId stays set.
                if (userInfo.size() > 12) {
                    adserver.sendEngageCount(activity.getApplicationContext(),
                            CPSCommon_JNI.getInstance().getAdURL(2),
                            engageAdId,
                            activity.userId,
                            userInfo.get(12),
                            userInfo.get(6),
                            userInfo.get(5));

                    // userId is cleared only after the engage count has been sent.
                    activity.userId = null;
                }

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinished() {

    }
}

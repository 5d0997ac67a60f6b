/*
 * Handles the server reply to an engage ad request and records the finished ad locally. When the
 * first object of the JSON array has result "ok", it adds the ad id to the skippedAD preference
 * and logs a tracking event. It then adds the ad URL to the SkippedAdUrl list and reports the
 * engage count to the ad server if the stored userInfo list is long enough. Last, it clears
 * CPSLock_InstallPkg's static ad fields. Other result codes are only logged, except E202, which
 * tells the current lock activity that the point limit is reached. Empty and "ErrServer" replies
 * show a failure toast.
 */
package kr.norsavex.peraswipe.lock;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.FirebaseUserTracker;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InstallPkgResponseHandler implements ResultCallback {
    final CPSLock_InstallPkg installPkg;
    InstallPkgResponseHandler(CPSLock_InstallPkg instance) {
        installPkg = instance;
    }

    @Override
    public void onResult(String result) {
        // A null or empty reply and the literal "ErrServer" both end in the same toast, shown by
        // the two branches.
        if (result != null && result.length() > 0) {
            try {
                if ("ErrServer".equals(result)) {
                    Toast.makeText(installPkg.getApplicationContext(), "fail to receive points from server", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray jsonArray = new JSONArray(result);
                    // Only the first element of the array is read. An empty array throws
                    // JSONException, which is caught at the end and only printed.
                    JSONObject getJsonObject = jsonArray.getJSONObject(0);
                    if (getJsonObject.getString("result").equals("ok")) {
                        CommonUtils utils = new CommonUtils();
                        // skipped is read before addSkippedAD runs, so the debug log below shows
                        // the value as it was read before that call.
                        String skipped = utils.getStringPreference(installPkg.getApplicationContext(), "skippedAD");
                        // adId holds the numeric engage id here. Integer.parseInt throws
                        // NumberFormatException on other text, and only JSONException is caught
                        // below.
                        if (CPSLock_InstallPkg.getAdId() != null) {
                            int engageId = Integer.parseInt(CPSLock_InstallPkg.getAdId());
                            utils.addSkippedAD(installPkg.getApplicationContext(), engageId, skipped);
                            Logger.logDebug("CPSLock_InstallPkg", "skipped=" + skipped);
                            FirebaseUserTracker.getInstance().logItemEvent("engage", CPSLock_InstallPkg.getAdId(), CPSLock_InstallPkg.getAdUrl());
                            Logger.logDebug("CPSLock_InstallPkg", "finishedAdUrl=" + CPSLock_InstallPkg.getAdUrl());
                            if (CPSLock_InstallPkg.getAdUrl() != null) {
                                ArrayList skippedUrl = utils.getStringListPreference(installPkg.getApplicationContext(), "SkippedAdUrl");
                                // The editor taken here is used only in the full-list branch, to
                                // drop the stored key.
                                installPkg.prefs = PreferenceManager.getDefaultSharedPreferences(installPkg.getApplicationContext());
                                SharedPreferences.Editor editor = installPkg.prefs.edit();
                                // The URL list is capped. Under 100 entries the URL is appended at
                                // the end; at 100 or more the stored list is removed and replaced
                                // by a one-element list holding only this URL. For example, 99
                                // entries become 100, but 100 entries become 1.
                                if (skippedUrl.size() < 100) {
                                    skippedUrl.add(skippedUrl.size(), CPSLock_InstallPkg.getAdUrl());
                                    utils.putStringList(installPkg.getApplicationContext(), "SkippedAdUrl", skippedUrl);
                                } else {
                                    Logger.logError("CPSLock_InstallPkg", "Pref Full");
                                    // apply updates the in-memory preferences at once, so the
                                    // following putStringList writes the new one-element list
                                    // after the removal.
                                    editor.remove("SkippedAdUrl").apply();
                                    ArrayList<String> skippedUrlNa = new ArrayList<>();
                                    skippedUrlNa.add(CPSLock_InstallPkg.getAdUrl());
                                    utils.putStringList(installPkg.getApplicationContext(), "SkippedAdUrl", skippedUrlNa);
                                }
                                // This logs the list as read. It contains the new URL only in the
                                // under-100 branch.
                                Logger.logDebug("CPSLock_InstallPkg", "skippedUrl=" + skippedUrl);
                            }
                            ArrayList userInfo = utils.getStringListPreference(installPkg.getApplicationContext(), "userInfo");
                            AdServerClient client = new AdServerClient();
                            int skAD = Integer.parseInt(CPSLock_InstallPkg.getAdId());
                            // Index 12 is the highest one read, so the count is sent only when
                            // userInfo has at least 13 entries. With fewer, nothing is reported,
                            // but the static fields below are still cleared.
                            if (userInfo.size() > 12) {
                                client.sendEngageCount(installPkg.getApplicationContext(), CPSCommon_JNI.getInstance().getAdURL(2), skAD, CPSLock_InstallPkg.getAdType(), (String) userInfo.get(12), (String) userInfo.get(6), (String) userInfo.get(5));
                            }
                            // Clearing the static ad fields makes a repeated "ok" reply for the
                            // same ad skip this block, since adId is then null.
                            CPSLock_InstallPkg.adUrl = null;
                            CPSLock_InstallPkg.adId = null;
                            CPSLock_InstallPkg.adType = null;
                        }
                    } else {
                        // Every result other than "ok" is logged here. Only E202 does more than
                        // log; an unknown code gets just this line.
                        Logger.logDebug("CPSLock_InstallPkg", "fail to accumulate point by AppSvr.");
                        if (getJsonObject.getString("result").equals("E4")) {
                            Logger.logDebug("CPSLock_InstallPkg", "Old version is in use.");
                        } else if (getJsonObject.getString("result").equals("E3")) {
                            Logger.logDebug("CPSLock_InstallPkg", "login from another device.");
                        } else if (getJsonObject.getString("result").equals("E201")) {
                            Logger.logDebug("CPSLock_InstallPkg", "Bad request!!!!!!!!!!");
                        } else if (getJsonObject.getString("result").equals("E202")) {
                            Logger.logDebug("CPSLock_InstallPkg", "[pointCB] Exceed points!!!!!!!!!!");
                            // currentActivity is static and null-checked, so with no activity set
                            // the limit is only logged.
                            CPSLock_Activity activity = (CPSLock_Activity)CPSLock_Activity.currentActivity;
                            if(activity != null) {
                                activity.setPointLimitReached();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(installPkg.getApplicationContext(), "fail to receive points from server", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing happens when the request finishes; all handling is in onResult.
     */
    @Override
    public void onFinished() {

    }
}

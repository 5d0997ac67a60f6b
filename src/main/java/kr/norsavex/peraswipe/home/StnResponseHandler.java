package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the station point response. It shows accumulate minus redeem, records skipped ads from
 * SNSInfo, and handles the session and version results.
 */
class StnResponseHandler implements ResultCallback {
    final StationFragment stn;

    StnResponseHandler(StationFragment stn) { this.stn = stn; }

    @Override
    public void  onResult(String jsonResult) {
        if (jsonResult.contains("ErrServer")) {
            // The response can arrive after the fragment is detached, so the toast needs both a
            // live activity and an attached fragment.
            if (stn.activity != null && stn.isAdded()) {
                Toast.makeText(stn.activity, ErrorMessages.getInstance().getErrorMessage(stn.getContext(), "E1"), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // Unlike the history response, this body is a top-level array, and only its first
                // object is used.
                JSONArray data = new JSONArray(jsonResult);
                JSONObject aResult = data.getJSONObject(0);
                // A null "result" clears all default preferences, stops the lock service and
                // cancels the productIds[1] notification.
                if (aResult.isNull("result")) {
                    CommonUtils commUtils = new CommonUtils();
                    NotificationManager mNotificationManager = (NotificationManager) stn.activity.getSystemService(Context.NOTIFICATION_SERVICE);

                    commUtils.stopLockService(stn.activity);
                    mNotificationManager.cancel(CommonConfig.productIds[1]);

                    SharedPreferences.Editor editSP = PreferenceManager.getDefaultSharedPreferences(stn.activity).edit();
                    editSP.clear();
                    editSP.commit();
                    if (stn.activity != null && stn.isAdded()) {
                        Toast.makeText(stn.activity, ErrorMessages.getInstance().getErrorMessage(stn.getContext(), "E2"), Toast.LENGTH_SHORT).show();
                    }
                    android.support.v4.app.ActivityCompat.finishAffinity(stn.activity);
                } else {
                    if (aResult.getString("result").equals("ok")) {
                        // The total is computed here rather than read. For example, accumulate
                        // "1500" and redeem "300" shows "1,200".
                        Integer score = Integer.parseInt(aResult.getString("accumulate")) - Integer.parseInt(aResult.getString("redeem"));

                        Logger.logDebug("CPSHome_STN", "point:" + score);

                        TextView tvStnTotalPts = (TextView) stn.rootView.findViewById(R.id.tvStnTotalPts);
                        tvStnTotalPts.setText(String.format("%,d", score));

                        // add skipped ad id
                        JSONArray snsInfo = aResult.getJSONArray("SNSInfo");

                        CommonUtils commonUtils = new CommonUtils();
                        // Skipped-ad preferences are touched only while attached, but curPoint
                        // below is written in either case.
                        if (stn.activity != null && stn.isAdded()) {
                            String strSkippedAd = commonUtils.getStringPreference(stn.activity, "skippedAD");
                            String[] strArrayAd = commonUtils.splitCsv(strSkippedAd);

                            for (int i = 0; i < snsInfo.length(); i++) {
                                JSONObject skipAdObj = snsInfo.getJSONObject(i);
                                String strSkippedAdId = skipAdObj.getString("adId");

                                for (int s = 0; s < strArrayAd.length; s++) {
                                    if (strArrayAd[s].equals(strSkippedAdId)) {
                                        // do nothing
                                    } else {
                                        int nSkippedAdId = Integer.parseInt(strSkippedAdId);
                                        commonUtils.addSkippedAD(stn.activity, nSkippedAdId, strSkippedAd);
                                    }
                                }

                                String strSkippedAdUrl = skipAdObj.getString("adUrl");
                                ArrayList<String> arrayStn = commonUtils.getStringListPreference(stn.activity, "SkippedAdUrl");
                                for (int s = 0; s < arrayStn.size(); s++) {
                                    String strStationURL = arrayStn.get(s);
                                    if (strStationURL != null && !strStationURL.equals(strSkippedAdUrl)) {
                                        arrayStn.add(arrayStn.size(), strSkippedAdUrl);
                                        commonUtils.putStringList(stn.activity, "SkippedAdUrl", arrayStn);
                                    }
                                }
                            }
                        }

                        // set cuPoint in shared_preference.
                        commonUtils.putString(stn.activity, "curPoint", String.valueOf(score));
                    } else if (aResult.getString("result").equals("E3")) {
                        Logger.logDebug("CPSHome_STN", "login from another device.");

                        // Only this branch closes the loading dialog.
                        if (stn.loadingDialog != null) {
                            stn.loadingDialog.dismiss();
                            stn.loadingDialog = null;
                        }

                        if (stn.activity != null && stn.isAdded()) {
                            Toast.makeText(stn.activity, stn.getString(R.string.com_the_other_device), Toast.LENGTH_SHORT).show();
                        }

                        CommonUtils commUtils = new CommonUtils();
                        // Only userInfo is removed here, unlike the null-result branch, which
                        // clears everything.
                        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(stn.activity);
                        sPref.edit().remove("userInfo").apply();
                        NotificationManager mNotificationManager = (NotificationManager) stn.activity.getSystemService(Context.NOTIFICATION_SERVICE);

                        commUtils.stopLockService(stn.activity);
                        mNotificationManager.cancel(CommonConfig.productIds[1]);
                        android.support.v4.app.ActivityCompat.finishAffinity(stn.activity);
                    } else if (aResult.getString("result").equals("E4")) {
                        Logger.logDebug("CPSHome_STN", "Old version is in use.");
                        // The E4 result opens the version update screen through the fragment.
                        Intent errKEEP = new Intent(stn.activity, CPSCommon_Version_Update.class);
                        stn.startActivity(errKEEP);
                    } else {
                        if (stn.activity != null && stn.isAdded()) {
                            // Other results show this fixed text rather than an ErrorMessages
                            // entry.
                            Toast.makeText(stn.activity, "fail to receive data from server", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (JSONException e) {
                // Parse failures are only logged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinished() {}
}

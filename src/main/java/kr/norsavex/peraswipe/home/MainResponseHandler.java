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
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.home.store.StoreUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for server response of main request.
 */
class MainResponseHandler implements ResultCallback {
    final HomeFragment home;

    MainResponseHandler(HomeFragment _home) {
        home = _home;
    }

    /**
     * Handles the main response: an "ErrServer" body, a missing result (full sign-out), "ok"
     * (points and skipped ads), "E4", "E3", or any other code.
     */
    @Override
    public void onResult(String result) {
        // The event dialog is closed first so it goes away on every outcome, including parse
        // failures.
        if (home.eventDialog != null) {
            home.eventDialog.dismiss();
            home.eventDialog = null;
        }

        try {
            // A body containing "ErrServer" anywhere is treated as a failure before any JSON is
            // parsed.
            if (result.contains("ErrServer")) {
                if (home.mainActivity != null && home.isAdded()) {
                    Toast.makeText(home.mainActivity, home.getText(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    // Only the first object of the array is read; an empty array throws
                    // JSONException and nothing on screen changes.
                    JSONArray ja = new JSONArray(result);
                    JSONObject jo = ja.getJSONObject(0);
                    // A missing or null "result" triggers the full sign-out: lock service stopped,
                    // notification cancelled, every default preference wiped.
                    if (jo.isNull("result")) {
                        CommonUtils cu = new CommonUtils();
                        NotificationManager nm = (NotificationManager) home.mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                        cu.stopLockService(home.mainActivity);
                        nm.cancel(CommonConfig.productIds[1]);

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(home.mainActivity).edit();
                        editor.clear();
                        // commit writes synchronously, so the wiped state is stored before the E2
                        // message and the call to finishAffinity.
                        editor.commit();

                        if (home.mainActivity != null && home.isAdded()) {
                            Toast.makeText(home.mainActivity, ErrorMessages.getInstance().getErrorMessage(home.getContext(), "E2"), Toast.LENGTH_SHORT).show();
                        }
                        android.support.v4.app.ActivityCompat.finishAffinity(home.getActivity());
                    } else {
                        if (jo.getString("result").equals("ok")) {
                            Logger.logDebug("CPSHome_Main", "curPoints :" + jo.getString("accumulate") + " - " + jo.getString("redeem"));
                            // Balance is accumulate minus redeem, e.g. "1500" minus "200" gives
                            // 1300, shown as "1,300P" with the locale's grouping. Non-numeric
                            // values throw NumberFormatException, caught by the outer handler.
                            Integer curPoints = Integer.parseInt(jo.getString("accumulate")) - Integer.parseInt(jo.getString("redeem"));
                            TextView tv = (TextView) home.rootView.findViewById(R.id.textViewPoint);
                            tv.setText(String.format("%,d", curPoints) + "P");

                            // Update the skipped ad list
                            JSONArray snsInfJa = jo.getJSONArray("SNSInfo");
                            CommonUtils cu = new CommonUtils();
                            String skippedAD = cu.getStringPreference(home.mainActivity, "skippedAD");
                            String[] skippedAdID = cu.splitCsv(skippedAD);
                            for (int i = 0; i < snsInfJa.length(); i++) {
                                // Each SNSInfo entry needs "adId" (parsed as an int) and "adUrl";
                                // a missing or bad value stops the loop and skips the balance save
                                // below.
                                JSONObject snsObj = snsInfJa.getJSONObject(i);
                                String adIdDown = snsObj.getString("adId");
                                for (int j = 0; j < skippedAdID.length; j++) {
                                    if (!skippedAdID[j].equals(adIdDown)) {
                                        int _adIdDown = Integer.parseInt(adIdDown);
                                        cu.addSkippedAD(home.mainActivity, _adIdDown, skippedAD);
                                    }
                                }
                                String adUrl = snsObj.getString("adUrl");
                                ArrayList<String> skippedUrl = cu.getStringListPreference(home.mainActivity, "SkippedAdUrl");
                                for (int j = 0; j < skippedUrl.size(); j++) {
                                    String _url = skippedUrl.get(j);
                                    if (_url != null && !_url.equals(adUrl)) {
                                        skippedUrl.add(skippedUrl.size(), adUrl);
                                        cu.putStringList(home.mainActivity, "SkippedAdUrl", skippedUrl);
                                    }
                                }
                            }
                            // The balance reaches StoreUserInfo and the "curPoint" preference only
                            // after the whole SNSInfo loop succeeds, though the label above is
                            // already updated.
                            StoreUserInfo.getInstance().setBalance(curPoints);
                            cu.putString(home.mainActivity, "curPoint", String.valueOf(curPoints));
                        } else if (jo.getString("result").equals("E4")) {
                            Logger.logDebug("CPSHome_Main", "Old version is in use.");
                            if (home.noticeDialog != null) {
                                home.noticeDialog.dismiss();
                                home.noticeDialog = null;
                            }
                            if (home.firstLoad) {
                                home.firstLoad = false;
                                Intent updateIntent = new Intent(home.mainActivity, CPSCommon_Version_Update.class);
                                home.startActivity(updateIntent);
                            }
                        } else if (jo.getString("result").equals("E3")) {
                            Logger.logDebug("CPSHome_Main", "login from another device.");
                            if (home.eventDialog != null) {
                                home.eventDialog.dismiss();
                                home.eventDialog = null;
                            }
                            if (home.firstLoad) {
                                home.firstLoad = false;
                                CommonUtils cu = new CommonUtils();
                                PreferenceManager.getDefaultSharedPreferences(home.getActivity()).edit().remove("userInfo").apply();
                                NotificationManager nm = (NotificationManager) home.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                cu.stopLockService(home.mainActivity);
                                nm.cancel(CommonConfig.productIds[1]);

                                if (home.mainActivity != null && home.isAdded()) {
                                    Toast.makeText(home.mainActivity, home.getText(R.string.com_the_other_device), Toast.LENGTH_SHORT).show();
                                }
                                android.support.v4.app.ActivityCompat.finishAffinity(home.getActivity());
                            }
                        } else {
                            if (home.mainActivity != null && home.isAdded()) {
                                Toast.makeText(home.mainActivity, ErrorMessages.getInstance().getErrorMessage(home.getContext(), "E1"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onFinished() {
    }
}

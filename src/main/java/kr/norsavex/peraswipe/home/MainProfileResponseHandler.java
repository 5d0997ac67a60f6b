/*
 * Applies the profile reply to HomeFragment by saving the user's grade and exp and picking the
 * character icon, or by logging the user out. onResult parses the reply as a JSON array and looks
 * at its first object. A null result clears all default preferences, stops the lock service and
 * finishes the task. "ok" updates "userInfo", "grade", "exp" and the icon, and "E3" drops
 * "userInfo" and finishes, but only on the fragment's first load. Other codes and "ErrServer"
 * replies show an error toast, and toasts appear only while the fragment is attached.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In main, the handler for success response of reading user profile.
 */
class MainProfileResponseHandler implements ResultCallback {
    final HomeFragment home;

    MainProfileResponseHandler(HomeFragment _home) {
        home = _home;
    }

    @Override
    public void onResult(String result) {
        // The outer catch takes any exception, so a failure midway is printed and the remaining
        // steps are skipped, with earlier preference or view changes kept.
        try {
            if (result.contains("ErrServer")) {
                // getContext is null once the fragment is detached, so every toast checks
                // attachment first.
                if (home.mainActivity != null && home.isAdded()) {
                    Toast.makeText(home.mainActivity, ErrorMessages.getInstance().getErrorMessage(home.getContext(), "E1"), Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    // Unlike the event and notice replies, this one is a top-level JSON array.
                    JSONArray ja = new JSONArray(result);
                    JSONObject jo = ja.getJSONObject(0);
                    // isNull is true for a missing or JSON null result; both force a full logout.
                    if (jo.isNull("result")) {
                        CommonUtils cu = new CommonUtils();
                        NotificationManager nm = (NotificationManager) home.mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                        cu.stopLockService(home.mainActivity);
                        nm.cancel(CommonConfig.productIds[1]);
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(home.mainActivity).edit();
                        editor.clear();
                        // commit writes synchronously, so the preferences are cleared before the
                        // task is finished.
                        editor.commit();

                        if (home.mainActivity != null && home.isAdded()) {
                            Toast.makeText(home.mainActivity, ErrorMessages.getInstance().getErrorMessage(home.getContext(), "E2"), Toast.LENGTH_SHORT).show();
                        }
                        android.support.v4.app.ActivityCompat.finishAffinity(home.getActivity());
                    } else {
                        if (jo.getString("result").equals("ok")) {
                            String exp = jo.getString("exp");
                            String grade = jo.getString("grade");

                            CommonUtils cu = new CommonUtils();
                            ArrayList<String> userInfo = cu.getStringListPreference(home.mainActivity, "userInfo");
                            // Index 11 is replaced only when the list has more than 12 entries;
                            // with exactly 12 the list is saved unchanged.
                            if (userInfo.size() > 12) {
                                userInfo.set(11, grade);
                            }
                            cu.putStringList(home.mainActivity, "userInfo", userInfo);

                            // Set the profile image
                            if (grade.equals("1")) {
                                home.characterType = "peragon";
                                home.characterIcon.setImageResource(R.drawable.ps_home_icon_07_peragon);
                            } else if (grade.equals("2")) {
                                home.characterType = "perabbit";
                                home.characterIcon.setImageResource(R.drawable.ps_home_icon_07_perabbit);
                            } else if (grade.equals("3")) {
                                home.characterType = "perasus";
                                home.characterIcon.setImageResource(R.drawable.ps_home_icon_07_perasus);
                            } else if (grade.equals("4")) {
                                home.characterType = "peraffe";
                                home.characterIcon.setImageResource(R.drawable.ps_home_icon_07_peraffe);
                            } else if (grade.equals("5")) {
                                home.characterType = "peragle";
                                home.characterIcon.setImageResource(R.drawable.ps_home_icon_07_peragle);
                            } else if (grade.equals("6")) {
                                home.characterType = "peracorgi";
                                home.characterIcon.setImageResource(R.drawable.ps_home_icon_07_peragorg);
                            } else if (grade.equals("7")) {
                                home.characterType = "eleperant";
                                home.characterIcon.setImageResource(R.drawable.ps_home_icon_07_eleperant);
                            } else {
                                // Any grade outside "1" to "7", such as "0", "8" or an empty
                                // string, falls through to peracoon.
                                home.characterType = "peracoon";
                                home.characterIcon.setImageResource(R.drawable.ps_home_icon_07_peracoon);
                            }
                            // Saved as separate preferences after the icon changes, besides any
                            // grade placed in "userInfo".
                            cu.putString(home.mainActivity, "grade", grade);
                            cu.putString(home.mainActivity, "exp", exp);
                        } else if (jo.getString("result").equals("E3")) {
                            Logger.logDebug("CPSHome_Main", "login from another device.");
                            // The notice dialog is closed on every E3 reply, even when firstLoad
                            // is already false.
                            if (home.noticeDialog != null) {
                                home.noticeDialog.dismiss();
                                home.noticeDialog = null;
                            }
                            // firstLoad is cleared before logging out, so a later E3 reply only
                            // closes the dialog and does nothing more.
                            if (home.firstLoad) {
                                home.firstLoad = false;
                                if (home.mainActivity != null && home.isAdded()) {
                                    Toast.makeText(home.mainActivity, home.getText(R.string.com_the_other_device), Toast.LENGTH_SHORT).show();
                                }

                                CommonUtils cu = new CommonUtils();
                                // Only "userInfo" is removed here, written in the background by
                                // apply, while the null-result case clears everything.
                                PreferenceManager.getDefaultSharedPreferences(home.getActivity()).edit().remove("userInfo").apply();
                                NotificationManager nm = (NotificationManager) home.mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                                cu.stopLockService(home.mainActivity);
                                nm.cancel(CommonConfig.productIds[1]);

                                // finishAffinity ends the host activity and those below it in the
                                // task that share its affinity.
                                android.support.v4.app.ActivityCompat.finishAffinity(home.getActivity());
                            }
                        } else {
                            // Any other result code only shows the generic error message.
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

    /**
     * No work on completion; the reply is handled entirely in onResult.
     */
    @Override
    public void onFinished() {
    }
}

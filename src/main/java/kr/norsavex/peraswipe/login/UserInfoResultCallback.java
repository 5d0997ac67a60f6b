/*
 * Handles the server's reply to a login for CPSLogin_Activity, using the CommonUtils and AesCrypto
 * instances passed in. After dismissing and clearing the activity's loginDialog, it treats
 * "ErrServer" text as a server error and otherwise reads the first object of a JSON array. An "ok"
 * result sets the OTP indexes, the unlock count and the bonus flag, and saves the 15-entry
 * "userInfo" list. It then clears the activity's error state, fetches user settings and opens the
 * next screen. "E4" opens the version update screen, "E3" asks through errorDialog whether to log
 * in on this device, and other codes or malformed JSON set the error state.
 */
package kr.norsavex.peraswipe.login;

import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.PointManager;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserInfoResultCallback implements ResultCallback {
    final CPSLogin_Activity activity;
    /**
     * Supplied by the caller and used both for preference reads and writes and for the lock
     * service start.
     */
    final CommonUtils prefs;
    final AesCrypto cipher;

    UserInfoResultCallback(CPSLogin_Activity activity, CommonUtils prefs, AesCrypto cipher) {
        this.activity = activity;
        this.prefs = prefs;
        this.cipher = cipher;
    }

    @Override
    public void onResult(String result) {
        // 로딩 다이얼로그 제거
        if (activity.loginDialog != null) {
            // The field is cleared so that a second reply skips the dismiss.
            activity.loginDialog.dismiss();
            activity.loginDialog = null;
        }

        // Tested as a substring before parsing; this path only shows E1 and leaves the error state
        // unchanged.
        if (result.contains("ErrServer")) {
            Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // An empty array, non-array text, or a first object without "result" throws
                // JSONException, which the outer catch turns into the error state.
                JSONObject jsonObject = new JSONArray(result).getJSONObject(0);

                ArrayList<String> userInfo = new ArrayList<String>();

                if (jsonObject.getString("result").equals("ok")) {
                    // "si" and "li" are required: a missing key jumps to the outer catch, and a
                    // non-numeric value throws NumberFormatException, which is not caught here.
                    int si = Integer.parseInt(jsonObject.getString("si"));
                    int li = Integer.parseInt(jsonObject.getString("li"));
                    // The OTP indexes are set first, before any of the optional fields below are
                    // read.
                    CPSCommon_JNI.getInstance().setOTPIndex(si, li);

                    try {
                        // "count" is optional: if it is missing, only a debug line is logged and
                        // the login continues.
                        int unlockCnt = Integer.parseInt(jsonObject.getString("count"));
                        PointManager.getInstance().saveUnlockCount(activity.getApplicationContext(), unlockCnt);
                    } catch (JSONException exJson) {
                        Logger.logDebug("CPSLogin_Activity", "=== JSONException by unlockCnt ===");
                    }

                    // "bonus" is optional in the same way; if it is missing, the saved flag is
                    // left untouched.
                    try {
                        String isBonus = jsonObject.getString("bonus");
                        if (isBonus != null) {
                            Logger.logDebug("CPSLogin_Activity", "pass to isBonus : " + isBonus);

                            // The comparison is exact and case-sensitive, so only "ON" stores
                            // true; "on", "OFF" or "" store false.
                            if ("ON".equals(isBonus)) {
                                prefs.setBonusPointUsed(activity.getApplicationContext(), true);
                            } else {
                                prefs.setBonusPointUsed(activity.getApplicationContext(), false);
                            }
                        }
                    } catch (JSONException exJson2) {
                        Logger.logDebug("CPSLogin_Activity", "=== JSONException by isBonus ===");
                    }


                    // Stops this app instance from receiving Firebase Cloud Messaging messages
                    // sent to the "_Logout" topic.
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic("_Logout");

                    // The lock service is started only when the saved boolean "isLock" is true.
                    if (prefs.getBoolean2(activity.getApplicationContext(), "isLock")) {
                        activity.startLockServiceIfNeeded(prefs);
                    }

                    // 로그인 성공
                    userInfo.add(jsonObject.getString("firstName"));
                    userInfo.add(jsonObject.getString("mi"));
                    userInfo.add(jsonObject.getString("lastName"));

                    // Encoded fields go through decodeText with the injected cipher; the other
                    // fields are saved exactly as sent.
                    userInfo.add(activity.decodeText(cipher, jsonObject.getString("birthday")));
                    userInfo.add(activity.decodeText(cipher, jsonObject.getString("sex")));
                    userInfo.add(activity.decodeText(cipher, jsonObject.getString("phone")));
                    userInfo.add(jsonObject.getString("email"));


                    userInfo.add(activity.decodeText(cipher, jsonObject.getString("marital")));
                    userInfo.add(jsonObject.getString("province"));
                    userInfo.add(jsonObject.getString("city"));
                    userInfo.add(jsonObject.getString("barangay"));
                    userInfo.add(activity.decodeText(cipher, jsonObject.getString("grade")));

                    // The id and password come from what the user typed on the activity, not from
                    // the reply.
                    userInfo.add(activity.enteredId);
                    userInfo.add(activity.enteredPw);
                    userInfo.add(activity.decodeText(cipher, jsonObject.getString("devID")));

                    // The order is fixed: indexes 0 to 2 hold the name parts, 3 to 6 birthday,
                    // sex, phone and email, 7 to 11 marital, province, city, barangay and grade,
                    // and 12 to 14 the entered id, the entered password and devID.
                    prefs.putStringList(activity.getApplicationContext(), "userInfo", userInfo);

                    activity.setErrorState(false); // 로그인 성공으로 에러 상태 해제


                    // 유저 설정 값 가져오기 요청
                    activity.fetchUserConfig();

                    activity.openNextScreen();
                } else {
                    // "E4" only opens the update screen and leaves the error state as it was.
                    if (jsonObject.getString("result").equals("E4")) {
                        Logger.logDebug("CPSLogin_Activity", "Old version is in use.");

                        Intent versionUpdate = new Intent(activity.getApplicationContext(), CPSCommon_Version_Update.class);
                        activity.startActivity(versionUpdate);
                    } else if (jsonObject.getString("result").equals("E3")) {
                        Logger.logDebug("CPSLogin_Activity", "login from another device.");
                        // The dialog is shown only while the activity is not finishing, so it is
                        // never attached to a closing window.
                        if( !activity.isFinishing() ){
                            activity.errorDialog.show();
                            // The question text is added after show(), one line per call.
                            activity.errorDialog.addTextLine("Do you wish to be logged in");
                            activity.errorDialog.addTextLine("to this device instead?");
                        }
                    } else {

                        // Any code other than "ok", "E4" or "E3" marks the activity as being in an
                        // error state.
                        Logger.logDebug("CPSLogin_Activity", "fail to login");

                        // 로그인 실패
                        activity.setErrorState(true); // 로그인 실패으로 에러 상태로
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON shows no toast here, unlike the other login callbacks; it only
                // sets the error state.
                e.printStackTrace();
                activity.setErrorState(true);
            }
        }
    }

    @Override
    public void onFinished() {
    }
}

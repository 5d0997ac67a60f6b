/*
 * Handles the login reply on the loading screen. On "ok" it passes the si and li fields to
 * CPSCommon_JNI.setOTPIndex, then stores the bonus flag and the unlock count. Each of these two
 * steps has its own try, so a missing field skips only that step. E3 shows a toast and closes the
 * screen, and E4 opens the version update screen and closes. Any other code shows a login error
 * and closes. An "ErrServer" reply or malformed JSON is only logged and leaves the screen open.
 */
package kr.norsavex.peraswipe.lock;

import android.content.Intent;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.PointManager;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadingLoginHandler implements ResultCallback {
    final CPSLock_Loading loading;
    LoadingLoginHandler(CPSLock_Loading instance) {
        loading = instance;
    }

    @Override
    public void onResult(String result) {
        // On "ErrServer" the loading activity is not finished; only this log line is written.
        if (result.equals("ErrServer")) {
            Logger.logDebug("CPSLock_Loading", "[loginCB] ErrServer");
        } else {
            try {
                JSONArray jsonArray = new JSONArray(result);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                Logger.logDebug("CPSLock_Loading", "response:" + result);
                if (jsonObject.get("result").equals("ok")) {
                    Logger.logDebug("CPSLock_Loading", "pass to login");
                    // si and li must be decimal text. A missing key throws JSONException to the
                    // outer catch, which also skips the bonus and count steps below.
                    int otpIndex = Integer.parseInt(jsonObject.getString("si"));
                    int otpLine = Integer.parseInt(jsonObject.getString("li"));
                    CPSCommon_JNI.getInstance().setOTPIndex(otpIndex, otpLine);
                    try {
                        // A missing "bonus" key throws into the catch below and leaves the stored
                        // flag as it was. Any value other than "ON" stores false.
                        String isBonus = jsonObject.getString("bonus");
                        Logger.logDebug("CPSLock_Loading", "pass to isBonus : " + isBonus);
                        if (isBonus != null) {
                            Logger.logDebug("CPSLock_Loading", "pass to isBonus : " + isBonus);
                            if ("ON".equals(isBonus)) {
                                loading.prefs.setBonusPointUsed(loading.getApplicationContext(), true);
                            } else {
                                loading.prefs.setBonusPointUsed(loading.getApplicationContext(), false);
                            }
                        }
                    } catch (JSONException e) {
                        Logger.logDebug("CPSLock_Loading", "=== JSONException by isBonus ===");
                    }
                    try {
                        // When "count" is missing, saveUnlockCount is not called and only the
                        // catch's log line is written.
                        int unlockCount = Integer.parseInt(jsonObject.getString("count"));
                        PointManager.getInstance().saveUnlockCount(loading.getApplicationContext(), unlockCount);
                    } catch (JSONException e) {
                        Logger.logDebug("CPSLock_Loading", "=== JSONException by unlockCnt ===");
                    }
                } else if (jsonObject.get("result").equals("E3")) {
                    Logger.logDebug("CPSLock_Loading", "login from another device.");
                    Toast.makeText(loading.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(loading.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();
                    // The toast uses the application context, so it can still show after finish
                    // ends the loading activity.
                    loading.finish();
                } else if (jsonObject.get("result").equals("E4")) {
                    // For E4 the version update screen starts before finish, so the user lands
                    // there rather than back on the loading screen.
                    Intent intentVU = new Intent(loading.getApplicationContext(), CPSCommon_Version_Update.class);
                    loading.startActivity(intentVU);
                    loading.finish();
                } else {
                    Toast.makeText(loading.getApplicationContext(), loading.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                    loading.finish();
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed. No toast is shown and the activity stays open.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinished() {

    }
}

/*
 * Handles the server's reply to member registration in the second sign-up step. An empty reply
 * stops with a toast; a reply containing ErrServer stops with only a log line. Otherwise the first
 * object of a JSON array is read. Result ok stores the si and li indexes through setOTPIndex,
 * records the bonus flag, changes push topic subscriptions, makes sure the lock service runs,
 * refreshes cached data and opens CPSLogin_SU3. Error codes map to toasts, E4 opens the
 * version-update screen, and a parse failure shows its own toast.
 */
package kr.norsavex.peraswipe.login;

import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.FirebaseUserTracker;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MemberRegisterCallback implements ResultCallback {
    final CPSLogin_SU2 parent;

    MemberRegisterCallback(CPSLogin_SU2 activity) {
        this.parent = activity;
    }

    @Override // kr.norsavex.peraswipe.common.ResultCallback
    public void onResult(String str) {
        Logger.logDebug("CPSLogin_SU2", "memberRegisterCB : " + str);
        CommonUtils utils = new CommonUtils();
        if (str.length() <= 0) {
            Toast.makeText(this.parent.getApplicationContext(), "Membership failed due to zero.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // No toast is shown for a server error; the failure is only logged.
            if (str.contains("ErrServer")) {
                Logger.logDebug("CPSLogin_SU2", "Membership failed due to received error from appSvr.");
                return;
            }
            JSONObject response = new JSONArray(str).getJSONObject(0);
            if (response.getString("result").equals("ok")) {
                // si and li arrive as strings and are parsed to int; a non-numeric value throws
                // NumberFormatException, which the JSONException handler below does not catch.
                int siIndex = Integer.parseInt(response.getString("si"));
                int liIndex = Integer.parseInt(response.getString("li"));
                CPSCommon_JNI.getInstance().setOTPIndex(siIndex, liIndex);
                // A missing bonus key is caught here alone, so registration still goes on. ON sets
                // the bonus-point flag and any other value clears it.
                try {
                    String bonus = response.getString("bonus");
                    if (bonus != null) {
                        if ("ON".equals(bonus)) {
                            utils.setBonusPointUsed(this.parent.getApplicationContext(), true);
                        } else {
                            utils.setBonusPointUsed(this.parent.getApplicationContext(), false);
                        }
                    }
                } catch (JSONException e) {
                    Logger.logDebug("CPSLogin_SU2", "=== JSONException by isBonus ===");
                }
                // The _Logout topic subscription is dropped before subscribeTopics runs.
                FirebaseMessaging.getInstance().unsubscribeFromTopic("_Logout");
                // The lock service is started only when it isn't already running, so a repeat
                // registration doesn't start it twice.
                if (!utils.isLockServiceRunning(this.parent.activity)) {
                    utils.startLockService(this.parent.getApplicationContext(), "start");
                }
                this.parent.subscribeTopics();
                Intent intent = new Intent(this.parent.getApplicationContext(), CPSLogin_SU3.class);
                // CheckResultCallback sets requesting to true on its ok path and
                // ResendCodeClickListener sets it to false, so the ref extra marks the first of
                // these.
                if (this.parent.requesting) {
                    intent.putExtra("ref", true);
                }
                this.parent.refreshCachedData();
                FirebaseUserTracker.getInstance().logContentSelect("signup");
                this.parent.startActivity(intent);
            } else if (response.getString("result").contains("E8")) {
                Toast.makeText(this.parent.getApplicationContext(), ErrorMessages.getInstance().formatServerError(this.parent.getApplicationContext(), response.getString("result")), Toast.LENGTH_SHORT).show();
            } else if (response.getString("result").equals("E102")) {
                Toast.makeText(this.parent.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.parent.getApplicationContext(), "E102"), Toast.LENGTH_SHORT).show();
            } else if (response.getString("result").equals("E103")) {
                Toast.makeText(this.parent.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.parent.getApplicationContext(), "E103"), Toast.LENGTH_SHORT).show();
            } else if (response.getString("result").equals("E6")) {
                Toast.makeText(this.parent.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.parent.getApplicationContext(), "E6"), Toast.LENGTH_SHORT).show();
            } else if (response.getString("result").equals("E7")) {
                Toast.makeText(this.parent.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.parent.getApplicationContext(), "E7"), Toast.LENGTH_SHORT).show();
            } else {
                // E4 opens the version update screen and returns without a toast.
                if (response.getString("result").equals("E4")) {
                    Intent updateIntent = new Intent(this.parent.getApplicationContext(), CPSCommon_Version_Update.class);
                    this.parent.startActivity(updateIntent);
                    return;
                }
                if (response.getString("result").equals("E104")) {
                    Toast.makeText(this.parent.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.parent.getApplicationContext(), "E104"), Toast.LENGTH_SHORT).show();
                } else {
                    // Codes not matched above get a generic failure message.
                    Toast.makeText(this.parent.getApplicationContext(), "Membership failed.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            Toast.makeText(this.parent.getApplicationContext(), "Membership failed due to parsing error.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override // kr.norsavex.peraswipe.common.ResultCallback
    public void onFinished() {
    }
}

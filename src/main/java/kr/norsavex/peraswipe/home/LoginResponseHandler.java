/*
 * Handles the automatic-login reply on the loading screen. A server failure triggers up to two
 * resends, counted in the shared static startCount, before falling back to startup data and a
 * delayed connection-failed runnable. An ok reply sets up crash reporting, the badge count, OTP
 * indexes, unlock count and bonus flag, then starts the lock service if enabled and schedules one
 * of three delayed redirects. E3 logs out and E4 schedules a version-update redirect. Other codes
 * or malformed JSON show a login error before redirecting to the main screen.
 */
package kr.norsavex.peraswipe.home;

import android.content.Context;
import android.app.NotificationManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.PointManager;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler implements ResultCallback {
    final CPSLoading loading;

    LoginResponseHandler(CPSLoading loading) {
        this.loading = loading;
    }

    @Override
    public void onResult(String str) {
        if (this.loading.loadingDialog != null) {
            this.loading.loadingDialog.dismiss();
            this.loading.loadingDialog = null;
        }
        Logger.logDebug("CPSLoading", "res : " + str);
        if (str.equals("ErrServer")) {
            // Adding 1 makes the logged attempt number start at 1.
            Logger.logDebug("CPSLoading", "[" + (CPSLoading.startCount + 1) + "] fail to login because couldn't connect server.");
            // startCount is static, so it counts across handler instances. Failures at counts 0
            // and 1 resend, and a failure at count 2 resets it to 0 and gives up.
            if (CPSLoading.startCount < 2) {
                // retry the automatic login with the stored user info
                ArrayList<String> list = this.loading.prefs.getStringListPreference(this.loading.getApplicationContext(), "userInfo");
                // The stored list needs more than 14 entries for a resend; with fewer, nothing is
                // sent but the counter still advances.
                if (list.size() > 14) {
                    try {
                        Logger.logDebug("CPSLoading", "[auto login] id : " + list.get(12));
                        new ApiClient(this.loading, this.loading.callback).sendRequest(CPSCommon_JNI.getInstance().getWebURL(2), this.loading.buildLoginParams());
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                }
                CPSLoading.startCount++;
                return;
            }
            CPSLoading.startCount = 0;
            this.loading.requestStartupData();
            // The runnable is posted on a Handler bound to the current thread's looper and runs
            // one second later.
            new Handler().postDelayed(new ConnectionFailedRunnable(this), 1000);
            return;
        }
        try {
            JSONObject userObj = new JSONArray(str).getJSONObject(0);
            // get("result") throws JSONException if the key is absent, which lands in the catch
            // below with the generic login error.
            if (userObj.get("result").equals("ok")) {
                // Crash reporting starts only when lockEnabled is false. userInfo entry 12 becomes
                // the user identifier and entry 6 the email, and the size check guards both reads.
                if (!CPSLoading.lockEnabled) {
                    io.fabric.sdk.android.Fabric.with(this.loading.getApplicationContext(), new com.crashlytics.android.Crashlytics());
                    ArrayList<String> userInfo = this.loading.prefs.getStringListPreference(this.loading.getApplicationContext(), "userInfo");
                    if (userInfo != null && userInfo.size() > 12) {
                        com.crashlytics.android.Crashlytics.setUserIdentifier(userInfo.get(12));
                        com.crashlytics.android.Crashlytics.setUserEmail(userInfo.get(6));
                    }
                }
                this.loading.prefs.sendBadgeCountUpdate(this.loading);
                this.loading.requestStartupData();
                // si and li must be numeric strings; a non-numeric value throws
                // NumberFormatException, which none of the catches here handle.
                int si = Integer.parseInt(userObj.getString("si"));
                int li = Integer.parseInt(userObj.getString("li"));
                CPSCommon_JNI.getInstance().setOTPIndex(si, li);
                // count and bonus each sit in their own try block, so a reply without them still
                // completes login.
                try {
                    int unlockCnt = Integer.parseInt(userObj.getString("count"));
                    PointManager.getInstance().saveUnlockCount(this.loading.getApplicationContext(), unlockCnt);
                } catch (JSONException e) {
                    Logger.logDebug("CPSLoading", "=== JSONException by unlockCnt ===");
                }
                try {
                    String isBonus = userObj.getString("bonus");
                    if (isBonus != null) {
                        // Only the exact string ON turns the bonus flag on; any other value turns
                        // it off.
                        if ("ON".equals(isBonus)) {
                            this.loading.prefs.setBonusPointUsed(this.loading.getApplicationContext(), true);
                        } else {
                            this.loading.prefs.setBonusPointUsed(this.loading.getApplicationContext(), false);
                        }
                    }
                } catch (JSONException e2) {
                    Logger.logDebug("CPSLoading", "=== JSONException by isBonus ===");
                }
                com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic("_Logout");
                Logger.logDebug("CPSLoading", "pass to login");
                if (this.loading.prefs.getBoolean2(this.loading.getApplicationContext(), "isLock")) {
                    this.loading.startLockService();
                }
                // usg_start is checked before rp_start, and each flag is reset to 0 before its
                // redirect so it acts only once. With neither set, startup data is requested again
                // and the home restart redirect runs after one second.
                if (this.loading.prefs.getIntPreference(this.loading.getApplicationContext(), "usg_start") == 1) {
                    this.loading.prefs.putInt(this.loading.getApplicationContext(), "usg_start", 0);
                    new Handler().postDelayed(new LoginUsgRedirect(this), 1000);
                } else if (this.loading.prefs.getIntPreference(this.loading.getApplicationContext(), "rp_start") == 1) {
                    this.loading.prefs.putInt(this.loading.getApplicationContext(), "rp_start", 0);
                    new Handler().postDelayed(new LoginRpRedirect(this), 1000);
                } else {
                    this.loading.requestStartupData();
                    new Handler().postDelayed(new HomeRestartRedirect(this), 1000);
                }
            } else if (userObj.get("result").equals("E3")) {
                Logger.logDebug("CPSLoading", "login from another device.");
                Toast.makeText(this.loading.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.loading.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();
                CommonUtils utils = new CommonUtils();
                // clear() in the same edit wipes every default preference, not just userInfo.
                PreferenceManager.getDefaultSharedPreferences(this.loading.activity).edit().remove("userInfo").clear().apply();
                NotificationManager notifMgr = (NotificationManager) this.loading.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // The lock service is stopped only if it is running, but the notification is
                // cancelled either way.
                if (utils.isLockServiceRunning(this.loading.activity)) {
                    utils.stopLockService(this.loading.getApplicationContext());
                }
                notifMgr.cancel(CommonConfig.productIds[1]);
                android.support.v4.app.ActivityCompat.finishAffinity(this.loading);
            } else if (userObj.get("result").equals("E4")) {
                new Handler().postDelayed(new VersionUpdateRedirect(this), 1000);
            } else {
                NotificationManager notifMgr2 = (NotificationManager) this.loading.getSystemService(Context.NOTIFICATION_SERVICE);
                // Unknown result codes stop a running lock service and cancel its notification
                // before showing the login error toast.
                if (this.loading.prefs.isLockServiceRunning(this.loading)) {
                    this.loading.prefs.stopLockService(this.loading.getApplicationContext());
                    Logger.logDebug("CPSLoading", "stop Lock Service from settings");
                    notifMgr2.cancel(CommonConfig.productIds[1]);
                }
                Toast.makeText(this.loading.getApplicationContext(), this.loading.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new MainActivityRedirect(this), 1000);
            }
        } catch (JSONException e3) {
            // Malformed JSON is logged, then the generic login error is shown before the delayed
            // hand-off, as for an unknown result code.
            e3.printStackTrace();
            Toast.makeText(this.loading.getApplicationContext(), this.loading.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new MainActivityRedirect(this), 1000);
        }
    }

    @Override
    public void onFinished() {
    }
}

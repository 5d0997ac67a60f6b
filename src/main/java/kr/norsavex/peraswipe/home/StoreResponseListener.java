/*
 * Applies the store's point-balance reply to a StoreFragment. Unlike the home listeners, it parses
 * the reply as a JSON array whose first object carries the "result" code. An "ok" reply computes
 * the balance as accumulate minus redeem and pushes it to the StoreUserInfo singleton, the point
 * TextView and a stored preference. "E4" opens the version update screen and "E3" forces a logout,
 * both only while owner.firstLoad is true, and a null result clears preferences and finishes the
 * task's activities.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.home.store.StoreUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StoreResponseListener implements ResultCallback {
    final StoreFragment owner;

    StoreResponseListener(StoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        if(result.contains("ErrServer")) {
            if(owner.getActivity() != null) {
                if(owner.isAdded()) {
                    // The toast call is wrapped so that a NullPointerException raised there is
                    // only printed.
                    try {
                        Toast.makeText(owner.activity, ErrorMessages.getInstance().getErrorMessage(owner.getContext(), "E1"), Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                JSONArray jsonArray = new JSONArray(result);
                JSONObject resultObject = jsonArray.getJSONObject(0);

                // A null "result" ends the session. Unlike the home listeners, the preferences are
                // cleared with apply(), so the write is asynchronous when finishAffinity runs.
                if(resultObject.isNull("result")) {
                    CommonUtils utilsService = new CommonUtils();

                    NotificationManager notificationManager = (NotificationManager) owner.activity.getSystemService(Context.NOTIFICATION_SERVICE);

                    utilsService.stopLockService(owner.activity);
                    notificationManager.cancel(CommonConfig.productIds[1]);

                    SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(owner.activity);
                    SharedPreferences.Editor prefsEditor = userPrefs.edit();
                    prefsEditor.clear();
                    prefsEditor.apply();

                    if(owner.activity != null) {
                        if(owner.isAdded()) {
                            Toast.makeText(owner.activity, ErrorMessages.getInstance().getErrorMessage(owner.getContext(), "E2"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    android.support.v4.app.ActivityCompat.finishAffinity(owner.activity);
                } else if (resultObject.getString("result").equals("ok")) {

                    // The balance is accumulate minus redeem, both sent as strings; e.g. "12500"
                    // and "2000" give 10500.
                    owner.curPoint = Integer.parseInt(resultObject.getString("accumulate")) - Integer.parseInt(resultObject.getString("redeem"));
                    Logger.logDebug("CPSHome_Store", "curStorePoints:" + owner.curPoint);

                    String format = "#,###";
                    DecimalFormat decimalFormat = new DecimalFormat(format);

                    // The "#,###" pattern adds grouping separators for display, e.g. 10500 becomes
                    // "10,500" in a locale that groups with commas, while the preference below
                    // stores the plain "10500".
                    String curPoint = decimalFormat.format(owner.curPoint);

                    StoreUserInfo storeUserInfo = StoreUserInfo.getInstance();
                    // The singleton receives the same integer shown on screen, so other store code
                    // reading StoreUserInfo sees this balance.
                    storeUserInfo.setBalance(owner.curPoint);

                    TextView textViewPoint = (TextView) owner.rootView.findViewById(R.id.textViewPoint2);
                    textViewPoint.setText(curPoint);
                    owner.prefs.putString(owner.activity, "curPoint", String.valueOf(owner.curPoint));
                } else if (resultObject.getString("result").equals("E4")){ // version check error.
                    Logger.logDebug("CPSHome_Store", "Old version is in use.");

                    // firstLoad is shared with the E3 branch, so whichever of E4 or E3 arrives
                    // first acts, and once firstLoad is false neither branch acts again.
                    if(owner.firstLoad) {
                        owner.firstLoad = false;
                        Intent intent = new Intent(owner.activity, CPSCommon_Version_Update.class);
                        owner.startActivity(intent);
                    }
                }else if (resultObject.getString("result").equals("E3")){
                    Logger.logDebug("CPSHome_Store", "login from another device.");

                    // Force logout other device..
                    if(owner.firstLoad) {
                        // The stored "userInfo" is removed and the notification cancelled even
                        // when the activity is finishing. Only the toast and finishAffinity depend on that
                        // check.
                        owner.firstLoad = false;
                        CommonUtils utilsService = new CommonUtils();

                        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(owner.activity);
                        userPrefs.edit().remove("userInfo").apply();

                        NotificationManager notificationManager = (NotificationManager) owner.activity.getSystemService(Context.NOTIFICATION_SERVICE);
                        utilsService.stopLockService(owner.activity);
                        notificationManager.cancel(CommonConfig.productIds[1]);

                        if(owner.activity != null) {
                            if(owner.isAdded()) {
                                if(owner.activity.isFinishing() == false) {
                                    Toast.makeText(owner.activity, owner.getString(R.string.com_the_other_device), Toast.LENGTH_SHORT).show();
                                    android.support.v4.app.ActivityCompat.finishAffinity(owner.activity);
                                }
                            }
                        }
                    }
                }else{
                    // Any other result code shows the generic E1 toast.
                    if(owner.activity != null) {
                        if(owner.isAdded()) {
                            Toast.makeText(owner.activity, ErrorMessages.getInstance().getErrorMessage(owner.getContext(), "E1"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (NullPointerException nullEx) {
                // Only NullPointerException and JSONException are caught here; both are printed
                // and the remaining steps are skipped.
                nullEx.printStackTrace();
            } catch (JSONException jsonEx) {
                jsonEx.printStackTrace();
            }
        }
    }

    /**
     * Nothing runs on completion; all handling is in onResult.
     */
    @Override
    public void onFinished() {

    }
}

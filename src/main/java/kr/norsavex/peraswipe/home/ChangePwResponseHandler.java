/*
 * Handles the server reply to a password change request. It first closes any open progress dialog,
 * then reads the first object of a JSON array reply and acts on its result field. A missing or
 * null result wipes all default preferences and closes the task's activities. ok stores the new
 * password and closes the screen. E3 removes the saved user info and closes the task, and anything
 * else shows a network error toast.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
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

class ChangePwResponseHandler implements ResultCallback {
    
    final CPSHome_ChangePw changePw;
    
    ChangePwResponseHandler(CPSHome_ChangePw changePw) {
        this.changePw = changePw;
    }
    
    @Override
    public void onResult(String result) {
        // The field is nulled after dismissing so later checks see the dialog as already closed.
        if (changePw.progressDialog != null) {
            changePw.progressDialog.dismiss();
            changePw.progressDialog = null;
        }
        // A reply containing ErrServer anywhere is treated as a server failure and is never parsed
        // as JSON.
        if (result.contains("ErrServer")) {
            Toast.makeText(changePw.getApplicationContext(),
                    ErrorMessages.getInstance().getErrorMessage(changePw.getApplicationContext(), "E1"),
                    Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONArray array = new JSONArray(result);
                // An empty array or a reply that is not a JSON array throws JSONException here and
                // ends in the network error toast; for example the reply [] fails on index 0.
                JSONObject object = array.getJSONObject(0);
                
                // isNull is true both when the key is absent and when it holds JSON null, so
                // either case takes this full reset path.
                if (object.isNull("result")) {
                    CommonUtils utils = new CommonUtils();
                    NotificationManager manager = (NotificationManager) changePw.getApplicationContext().getSystemService(changePw.getApplicationContext().NOTIFICATION_SERVICE);
                    utils.stopLockService(changePw.getApplicationContext());
                    manager.cancel(CommonConfig.productIds[1]);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(changePw.getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    // clear removes every key in the default preferences, not only the user info,
                    // and commit writes synchronously before the activities are closed.
                    editor.clear();
                    editor.commit();
                    Toast.makeText(changePw.getApplicationContext(),
                            ErrorMessages.getInstance().getErrorMessage(changePw.getApplicationContext(), "E2"),
                            Toast.LENGTH_SHORT).show();
                    
                    // finishAffinity closes this activity and those below it in the current task
                    // that share its affinity.
                    android.support.v4.app.ActivityCompat.finishAffinity(changePw);
                } else if(object.get("result").equals("ok")){
                    Toast myToastView     = Toast.makeText(changePw.getApplicationContext(), "Password Changed!", Toast.LENGTH_LONG);
                    LinearLayout layout  = (LinearLayout) myToastView.getView();
                    // Text toasts have no view from API 30 on (targetSdk 30+).
                    if (layout != null) {
                        TextView tv = (TextView) layout.getChildAt(0);
                        // Only the first child of the toast layout is put back; any other children
                        // are dropped before the toast is centered.
                        layout.removeAllViews();
                        layout.addView(tv);
                    }
                    myToastView.setGravity(Gravity.CENTER, 0, 0);
                    myToastView.show();
                    
                    CommonUtils utils = new CommonUtils();
                    ArrayList<String> userInfo = utils.getStringListPreference(changePw.getApplicationContext(), "userInfo");
                    // Index 13 of the stored userInfo list receives the new password text, so the
                    // list must hold at least 14 entries or set throws IndexOutOfBoundsException.
                    userInfo.set(13, changePw.newPwEdit.getText().toString());
                    utils.putStringList(changePw.getApplicationContext(), "userInfo", userInfo);
                    
                    changePw.finish();
                } else if(object.getString("result").equals("E3")) {
                    Logger.logDebug("CPSHome_ChangePw", "login from another device.");
                    if (changePw.progressDialog != null) {
                        changePw.progressDialog.dismiss();
                        changePw.progressDialog = null;
                    }
                    Toast.makeText(changePw.getApplicationContext(),
                            ErrorMessages.getInstance().getErrorMessage(changePw.getApplicationContext(), "E3"),
                            Toast.LENGTH_SHORT).show();
                    CommonUtils utils = new CommonUtils();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(changePw);
                    // Unlike the null-result branch, only the userInfo key is removed, and apply
                    // writes it asynchronously.
                    prefs.edit().remove("userInfo").apply();
                    NotificationManager manager = (NotificationManager) changePw.getApplicationContext().getSystemService(changePw.getApplicationContext().NOTIFICATION_SERVICE);
                    utils.stopLockService(changePw.getApplicationContext());
                    manager.cancel(CommonConfig.productIds[1]);
                    android.support.v4.app.ActivityCompat.finishAffinity(changePw);
                } else {
                    Toast.makeText(changePw.getApplicationContext(), changePw.getString(R.string.com_err_networks),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(changePw.getApplicationContext(), changePw.getString(R.string.com_err_networks),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    public void onFinished() {}
}

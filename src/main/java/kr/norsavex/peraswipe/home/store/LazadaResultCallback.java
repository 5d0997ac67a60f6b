/*
 * Handles the server reply to a Lazada redeem request made from CPSStore_Lazada_D4 by reading the
 * first object of a JSON array. It first clears the static requesting flag and the progress
 * dialog. A reply containing ErrServer shows loadFailedDialog. A null or missing result wipes
 * local state. A result of ok updates the point balance and shows inviteDialog. Any error code
 * closes the notify dialog and shows a matching message, except E4, which opens the version update
 * screen. Parse and runtime failures are only printed.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.home.StoreFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LazadaResultCallback implements ResultCallback {
    final CPSStore_Lazada_D4 store;

    LazadaResultCallback(CPSStore_Lazada_D4 lazadaD4) {
        store = lazadaD4;
    }

    @Override
    public void onResult(String result) {
        // The static flag is cleared before anything can throw, so LazadaSmsOkListener can start a
        // new login even when the reply turns out to be malformed.
        CPSStore_Lazada_D4.requesting = false;
        if (store.progressDialog != null) {
            store.progressDialog.dismiss();
            store.progressDialog = null;
        }
        try {
            // Any reply holding the substring ErrServer counts as a server failure. A null result
            // throws here and is caught by the outer catch, so it only prints a stack trace.
            if (result.contains("ErrServer")) {
                if(store.loadFailedDialog != null){
                    // The failure dialog is shown only when it exists and the activity is not
                    // finishing. Otherwise the error passes silently.
                    if (!store.isFinishing()) {
                        if (store.loadFailedDialog != null) {
                            store.loadFailedDialog.show();
                        }
                    }
                }
            } else {
                JSONArray jArray;
                JSONObject json_data;
                try {
                    // Only element 0 is read. An empty array or a non-object element throws
                    // JSONException, which is printed and otherwise ignored.
                    jArray = new JSONArray(result);
                    json_data = jArray.getJSONObject(0);
                    // isNull is true for both a missing key and a JSON null. In that case the lock
                    // service is stopped, the notification with id CommonConfig.productIds[1] is
                    // cancelled, all default shared preferences are cleared and the E2 message is
                    // toasted.
                    if (json_data.isNull("result")) {
                        NotificationManager nm = (NotificationManager) store.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        store.prefs.stopLockService(store.getApplicationContext());
                        nm.cancel(CommonConfig.productIds[1]);

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(store.getApplicationContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.clear();
                        editor.commit();
                        Toast.makeText(store.getApplicationContext(),ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(),"E2"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (json_data.getString("result").equals("ok")) {
                            // The remainder string becomes the shown point balance through the
                            // static StoreFragment.instance. If that instance is null, the
                            // NullPointerException goes to the outer catch and inviteDialog is not
                            // shown.
                            StoreFragment.instance.setPoint(json_data.getString("remainder"));
                            if (store.inviteDialog != null) {
                                store.inviteDialog.show();
                            }
                        } else if (jArray.getJSONObject(0).getString("result").equals("E301")) {
                            // close previous dialog
                            store.dismissNotifyDialog();
                            // Each code branch below re-reads element 0, dismisses the notify
                            // dialog and toasts the text ErrorMessages gives for that code. E104,
                            // E305, E306, E307, E308 and E310 use a long toast; E301, E5, E302 and
                            // E303 use a short one.
                            Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E301"), Toast.LENGTH_SHORT).show();
                        }
                        else if (jArray.getJSONObject(0).getString("result").equals("E5")) {
                            store.dismissNotifyDialog();
                            Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E5"), Toast.LENGTH_SHORT).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E302")) {
                            // close previous dialog
                            store.dismissNotifyDialog();
                            Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E302"), Toast.LENGTH_SHORT).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E303")) {
                            store.dismissNotifyDialog();
                            Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E303"), Toast.LENGTH_SHORT).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E104")) {
                            store.dismissNotifyDialog();
                            Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E104"), Toast.LENGTH_LONG).show();
                        }
                        else if (jArray.getJSONObject(0).getString("result").equals("E305")) {
                            store.dismissNotifyDialog();
                            Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E305"), Toast.LENGTH_LONG).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E306")) {
                            store.dismissNotifyDialog();
                            Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E306"), Toast.LENGTH_LONG).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E307")) {
                            store.dismissNotifyDialog();
                            Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E307"), Toast.LENGTH_LONG).show();
                        } else if(jArray.getJSONObject(0).getString("result").equals("E310")){
                            store.dismissNotifyDialog();
                            Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E310"), Toast.LENGTH_LONG).show();
                        } else if(jArray.getJSONObject(0).getString("result").equals("E308")){
                            store.dismissNotifyDialog();
                            Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E308"), Toast.LENGTH_LONG).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E4")) {
                            // E4 gets no toast; the version update activity is started over the
                            // store instead.
                            Logger.logDebug("CPSStore_Lazada_D4", "Old version is in use.");
                            store.dismissNotifyDialog();
                            Intent newIntent = new Intent(store.getApplicationContext(), CPSCommon_Version_Update.class);
                            store.startActivity(newIntent);
                        } else {
                            // 기타 메세지
                            store.dismissNotifyDialog();
                            // Any unlisted code, for example E999, ends here and shows the generic
                            // E1 message.
                            Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // By this point the progress dialog is gone and requesting is false, so after
                    // a malformed reply the user can try again.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing runs when the request finishes, because all handling happens in onResult.
     */
    @Override
    public void onFinished() {

    }
}

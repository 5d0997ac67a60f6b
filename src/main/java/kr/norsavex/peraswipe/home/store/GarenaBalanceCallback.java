/*
 * Handles the reply to a Garena purchase request made from CPSStore_Garena_D4. It first clears the
 * static CPSStore_Garena_D4.loading flag and the activity's progress dialog. A reply containing
 * "ErrServer" only shows loadFailedDialog. Any other reply is parsed as a JSON array, and the
 * "result" code of its first object picks the outcome. "ok" passes "remainder" to
 * StoreFragment.instance and shows sodexoDialog, "E4" opens the version update screen, and every
 * other code closes the notify dialog and toasts the matching ErrorMessages text.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.home.StoreFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the activity so the reply can reach its dialogs and start screens from it.
 */
class GarenaBalanceCallback implements ResultCallback {
    final CPSStore_Garena_D4 activity;

    GarenaBalanceCallback(CPSStore_Garena_D4 activity) {
        this.activity = activity;
    }

    public void onResult(String res) {
        JSONObject jObject;
        // Cleared before any parsing, so a reply that throws below still lets GarenaSubmitListener
        // accept the next tap.
        CPSStore_Garena_D4.loading = false;
        // The dialog is dismissed and the field nulled, so a later reply finds null and skips the
        // dismiss.
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        try {
            // The check uses contains, so the marker counts anywhere in the reply; an error reply
            // is not parsed at all.
            if (res.contains("ErrServer")) {
                // The failure dialog is shown only when it exists and the activity is not
                // finishing, since Android cannot show a dialog in a window that is going away.
                if (this.activity.loadFailedDialog != null && !this.activity.isFinishing() && this.activity.loadFailedDialog != null) {
                    this.activity.loadFailedDialog.show();
                }
            } else {
                try {
                    // Only the first array element is read. An empty array or a non-JSON body
                    // throws JSONException at this point and reaches the E1 handler below.
                    JSONArray jArray = new JSONArray(res);
                    jObject = jArray.getJSONObject(0);
                    // A missing or JSON-null "result" skips every branch, so the user sees only
                    // the closed progress dialog.
                    if (!jObject.isNull("result")) {
                        if (jObject.getString("result").equals("ok")) {
                            // "remainder" is passed on as a string without conversion. If the key
                            // is missing, getString throws and the E1 message is shown instead.
                            StoreFragment.instance.setPoint(jObject.getString("remainder"));
                            if (this.activity.sodexoDialog != null) {
                                this.activity.sodexoDialog.show();
                            }
                        } else if (jArray.getJSONObject(0).getString("result").equals("E301")) {
                            // Every error branch closes the notify dialog before the toast. E301,
                            // E5 and E302 use the short duration; E303 through E308 and E104 use
                            // the long one.
                            this.activity.dismissNotifyDialog();
                            Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E301"), Toast.LENGTH_SHORT).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E5")) {
                            this.activity.dismissNotifyDialog();
                            Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E5"), Toast.LENGTH_SHORT).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E302")) {
                            this.activity.dismissNotifyDialog();
                            Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E302"), Toast.LENGTH_SHORT).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E303")) {
                            this.activity.dismissNotifyDialog();
                            Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E303"), Toast.LENGTH_SHORT).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E104")) {
                            this.activity.dismissNotifyDialog();
                            Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E104"), Toast.LENGTH_LONG).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E305")) {
                            this.activity.dismissNotifyDialog();
                            Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E305"), Toast.LENGTH_LONG).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E306")) {
                            this.activity.dismissNotifyDialog();
                            Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E306"), Toast.LENGTH_LONG).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E307")) {
                            this.activity.dismissNotifyDialog();
                            Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E307"), Toast.LENGTH_LONG).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E310")) {
                            this.activity.dismissNotifyDialog();
                            Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E310"), Toast.LENGTH_LONG).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E308")) {
                            this.activity.dismissNotifyDialog();
                            Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E308"), Toast.LENGTH_LONG).show();
                        } else if (jArray.getJSONObject(0).getString("result").equals("E4")) {
                            // E4 shows no toast and sends the user to CPSCommon_Version_Update
                            // instead.
                            Logger.logDebug("CPSStore_Garena_D4", "Old version is in use.");
                            this.activity.dismissNotifyDialog();
                            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), CPSCommon_Version_Update.class));
                        } else {
                            // Any code not listed above, for example "E999", falls back to the
                            // generic E1 text.
                            this.activity.dismissNotifyDialog();
                            Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A JSON failure prints a trace and shows the generic E1 message. loading is already cleared above.
                    e.printStackTrace();
                    this.activity.dismissNotifyDialog();
                    Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e1) {
            // Any other exception is only printed. For example, a null res fails at res.contains
            // and ends here.
            e1.printStackTrace();
        }
    }

    /**
     * Not used by this callback; all work happens in onResult.
     */
    public void onFinished() {
    }
}

/*
 * Handles the reply to a CPSStore_Seven limited redemption request. It dismisses and clears the
 * progress dialog, logs the raw reply, and then either toasts a network error for "ErrServer" or
 * reads "result" from the first object of a JSON array. "ok" opens CPSStore_Seven_D3 carrying the
 * activity's pointItem. "E302" shows a daily limit message built from "max", and "E4" opens the
 * version update screen. Other codes toast their ErrorMessages text, and JSON or null-pointer
 * failures only print a trace.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;

class SevenRedeemCallback implements ResultCallback {
    final CPSStore_Seven activity;

    SevenRedeemCallback(CPSStore_Seven activity) {
        this.activity = activity;
    }

    public void onResult(String res) {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        Logger.logDebug("CPSStore_Seven", "[limitedRedeemCB] res : " + res);
        if (res.contains("ErrServer")) {
            try {
                // The toast is wrapped so that a NullPointerException while building it only
                // prints a trace instead of crashing the callback.
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getText(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray jArray = new JSONArray(res);
                // A missing or null "result" shows nothing, apart from the progress dialog already
                // closed above.
                if (!jArray.getJSONObject(0).isNull("result")) {
                    String maxStr;
                    if (jArray.getJSONObject(0).getString("result").equals("ok")) {
                        Intent intent = new Intent(this.activity.getApplicationContext(), CPSStore_Seven_D3.class);
                        // The next screen receives the chosen item under the key "pointItem".
                        intent.putExtra("pointItem", this.activity.pointItem);
                        this.activity.startActivity(intent);
                    } else if (jArray.getJSONObject(0).getString("result").equals("E302")) {
                        maxStr = jArray.getJSONObject(0).getString("max");
                        // Only values longer than three characters get grouping separators. For
                        // example, "5000" becomes "5,000" in a locale that groups with commas,
                        // while "500" stays as is. Integer.parseInt needs a plain integer string.
                        if (maxStr.length() > 3) {
                            maxStr = String.format("%,d", new Object[]{Integer.valueOf(Integer.parseInt(maxStr))});
                        }
                        Toast.makeText(this.activity.getApplicationContext(), "You've reached the daily redemption limit of " + maxStr + " points. Please try again tomorrow.", Toast.LENGTH_LONG).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E4")) {
                        Logger.logDebug("CPSStore_Seven", "Old version is in use.");
                        this.activity.startActivity(new Intent(this.activity.getApplicationContext(), CPSCommon_Version_Update.class));
                    } else if (jArray.getJSONObject(0).getString("result").equals("E308")) {
                        Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E308"), Toast.LENGTH_LONG).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E309")) {
                        // E309 is the only code here that uses getErrorMessageWithService, with
                        // service argument 1.
                        Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessageWithService(this.activity.getApplicationContext(), "E309", 1), Toast.LENGTH_LONG).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E310")) {
                        Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E310"), Toast.LENGTH_LONG).show();
                    } else {
                        // Any unlisted code falls back to the generic E1 text.
                        Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (NullPointerException e2) {
                // A null reply or other null access during parsing is caught here and only
                // printed; nothing is shown to the user.
                e2.printStackTrace();
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        }
    }

    public void onFinished() {
    }
}

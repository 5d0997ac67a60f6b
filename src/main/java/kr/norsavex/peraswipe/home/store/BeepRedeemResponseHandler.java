/*
 * Interprets the server reply to a Beep limited redeem. It first closes the progress dialog opened
 * by the click listener. A reply containing "ErrServer", the marker the error listener produces,
 * shows the generic E1 message. Any other reply is parsed as a JSON array whose first object
 * carries a "result" code. "ok" opens the receipt screen with the owner's pointItem, E4 opens the
 * version-update screen, and the known E-codes show their messages. Any other code falls back to
 * E1.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;

class BeepRedeemResponseHandler implements ResultCallback {
    private final CPSStore_Beep owner;

    BeepRedeemResponseHandler(CPSStore_Beep owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished() {}

    @Override
    public void onResult(String response) {
        // The field is nulled after dismissal, so a later reply finds nothing to dismiss and the
        // next click creates a fresh dialog.
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
        }
        Logger.logDebug("CPSStore_Beep", "[limitedRedeemCB] res : " + response);
        // The match uses contains, not equals, so any body that includes the marker text takes
        // this branch.
        if (response.contains("ErrServer")) {
            try {
                Toast.makeText(owner.getApplicationContext(),
                        ErrorMessages.getInstance().getErrorMessage(owner.getApplicationContext(),
                                "E1"), Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // An empty array makes getJSONObject(0) throw JSONException, which is caught below
                // and only logged, so the user sees no message.
                JSONArray jsonArray = new JSONArray(response);
                // isNull is true both for a missing key and for a JSON null, and in either case
                // the reply is dropped with no toast or navigation.
                if (!jsonArray.getJSONObject(0).isNull("result")) {
                    if (jsonArray.getJSONObject(0).getString("result").equals("ok")) {
                        Intent redeemReceiptIntent = new Intent(
                                owner.getApplicationContext(), CPSStore_Beep_D3.class);
                        // The receipt screen gets the same pointItem that setSelectedItem prepared
                        // before the request was sent.
                        redeemReceiptIntent.putExtra("pointItem", owner.pointItem);
                        owner.startActivity(redeemReceiptIntent);
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("E302")) {
                        // The daily limit arrives as a string. Only strings longer than three
                        // characters are regrouped, so "50000" becomes "50,000" under a
                        // comma-grouping locale, while "500" is shown as it is.
                        String beepmax = jsonArray.getJSONObject(0).getString("max");
                        if (beepmax.length() > 3) {
                            beepmax =
                                    String.format("%,d", Integer.parseInt(beepmax));
                        }
                        beepmax = "You've reached the daily redemption limit of " + beepmax +
                                " points. Please try again tomorrow.";

                        Toast.makeText(owner.getApplicationContext(), beepmax,
                                        Toast.LENGTH_LONG).show();
                    }
                    else if (jsonArray.getJSONObject(0).getString("result").equals("E4")) {
                        // An outdated app gets no toast; only the update screen is opened on top
                        // of this one.
                        Logger.logDebug("CPSStore_Beep", "Old version is in use.");
                        Intent mainIntent = new Intent(owner.getApplicationContext(),
                                CPSCommon_Version_Update.class);
                        owner.startActivity(mainIntent);
                    }
                    else if (jsonArray.getJSONObject(0).getString("result").equals("E308")) {
                        // E308 and E310 use messages looked up by code, while E309 adds the
                        // service argument 11, matching the disabled-service toast in the click
                        // listener.
                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(owner
                                        .getApplicationContext(), "E308"), Toast.LENGTH_LONG).show();
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("E309")) {
                        Toast.makeText(
                                        owner.getApplicationContext(),
                                        ErrorMessages.getInstance().getErrorMessageWithService(owner
                                                        .getApplicationContext(),
                                                "E309",
                                                11),
                                        Toast.LENGTH_LONG)
                                .show();
                    } else if (jsonArray.getJSONObject(0).getString("result").equals("E310")) {
                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(owner
                                        .getApplicationContext(), "E310"), Toast.LENGTH_LONG).show();
                    }
                    else { // any other result
                        // Unknown codes get the same short E1 toast as a server failure.
                        Toast.makeText(owner.getApplicationContext(),
                                ErrorMessages.getInstance()
                                        .getErrorMessage(owner.getApplicationContext(), "E1"),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

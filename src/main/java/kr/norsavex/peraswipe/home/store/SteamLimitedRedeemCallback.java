/*
 * Turns the server's reply to a Steam limited-item redeem into one outcome for the user, after
 * closing the store's progress dialog. A reply containing ErrServer shows the generic E1 message.
 * Any other reply is parsed as a JSON array, and the result field of its first object picks the
 * branch: ok opens CPSStore_Steam_D3 with the store's pointItem, and E4 opens the version update
 * screen. E302, E308, E309 and E310 show their own messages, and any other code shows E1. Parse
 * failures and null pointers are only printed, so the user sees nothing in those cases.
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

/**
 * ResultCallback for limitedRedeem() in CPSStore_Steam.
 */
class SteamLimitedRedeemCallback implements ResultCallback {
    final CPSStore_Steam store;

    SteamLimitedRedeemCallback(CPSStore_Steam store) {
        this.store = store;
    }

    @Override
    public void onResult(String result) {

        // SteamRedeemClickListener sets progressDialog just before the request; clearing it first
        // closes the spinner before any branch runs.
        if(store.progressDialog!=null) {
            store.progressDialog.dismiss();
            store.progressDialog = null;
        }
        Logger.logDebug("CPSStore_Steam", "[limitedRedeemCB] res : " + result);

        if (result.contains("ErrServer")) {
            try {
                Toast.makeText(store.getApplicationContext(),
                        ErrorMessages.getInstance().getErrorMessage(store
                                .getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray array = new JSONArray(result);

                // A missing or JSON-null result skips every branch, so such a reply shows no
                // message.
                if (!array.getJSONObject(0).isNull("result")) {
                    if (array.getJSONObject(0).getString("result").equals("ok")) {
                        Intent intent = new Intent(store.getApplicationContext(), CPSStore_Steam_D3.class);
                        intent.putExtra("pointItem", store.pointItem);
                        store.startActivity(intent);
                    } else if (array.getJSONObject(0).getString("result").equals("E302")) {
                        String max = array.getJSONObject(0).getString("max");
                        // A max longer than three characters is parsed and grouped with the
                        // default locale's separator, so "1500" becomes "1,500" in an English
                        // locale, while "500" is shown as sent.
                        String tmp = "You've reached the daily redemption limit of " + ((max.length() > 3) ? String.format("%,d", Integer.parseInt(max)) : max) + " points. Please try again tomorrow.";
                        Toast.makeText(store.getApplicationContext(), tmp, Toast.LENGTH_LONG).show();
                    }
                    // Obsolete application version
                    else if (array.getJSONObject(0).getString("result").equals("E4")) {
                        Logger.logDebug("CPSStore_Steam", "Old version is in use.");
                        Intent intent = new Intent(store.getApplicationContext(), CPSCommon_Version_Update.class);
                        store.startActivity(intent);
                    } else if (array.getJSONObject(0).getString("result").equals("E308")) {
                        Toast.makeText(store.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(store
                                        .getApplicationContext(), "E308"), Toast.LENGTH_LONG).show();
                    } else if (array.getJSONObject(0).getString("result").equals("E309")) {
                        // Passes 2 to getErrorMessageWithService, the same value
                        // SteamRedeemClickListener uses for its disabled-store toast.
                        Toast.makeText(store.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessageWithService(store
                                        .getApplicationContext(),
                                        "E309", 2),
                                Toast.LENGTH_LONG).show();
                    } else if (array.getJSONObject(0).getString("result").equals("E310")) {
                        Toast.makeText(store.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(store
                                        .getApplicationContext(), "E310"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(store.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(store
                                        .getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (NullPointerException e1) {
                e1.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Nothing runs on completion; all handling happens in onResult.
     */
    @Override
    public void onFinished() {

    }
}

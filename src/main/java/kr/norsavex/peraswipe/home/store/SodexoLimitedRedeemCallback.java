/*
 * Interprets the server reply to a limited redemption. It first closes the loading dialog, then
 * treats any reply containing ErrServer as a generic error. Otherwise it parses a JSON array and
 * branches on the result field of its first object. An ok result opens the next step screen with
 * the point item. The listed error codes show specific messages or open the version-update screen,
 * and any other code shows the generic error.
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
 * Handles limit redeem response
 */
class SodexoLimitedRedeemCallback implements ResultCallback {
    final CPSStore_Sodexo store;

    SodexoLimitedRedeemCallback(CPSStore_Sodexo store) {
        this.store = store;
    }

    /**
     * Left empty, because all handling happens in onResult.
     */
    @Override
    public void onFinished() {
    }

    @Override
    public void onResult(String response) {

        // The dialog is closed before anything else, so the spinner goes away on every reply,
        // whether success or error.
        if (store.loadingDialog != null) {
            store.loadingDialog.dismiss();
            store.loadingDialog = null;
        }

        Logger.logDebug("CPSStore_Sodexo", "[limitedRedeemCB] res : " + response);
        // A plain substring check made before parsing, so any body containing ErrServer never
        // reaches the JSON branch.
        if (response.contains("ErrServer")) {
            try {
                // error case
                Toast.makeText(store.getApplicationContext(),
                        ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                // An empty array makes getJSONObject(0) throw JSONException, which is caught below
                // and only printed; no message is shown.
                JSONArray jsonArr = new JSONArray(response);
                // When result is missing or JSON null, no branch runs and the user sees nothing
                // beyond the closed dialog.
                if (!jsonArr.getJSONObject(0).isNull("result")) {
                    if (jsonArr.getJSONObject(0).getString("result").equals("ok")) {
                        Intent intent2_d3 = new Intent(store.getApplicationContext(), CPSStore_Sodexo_D3.class);
                        intent2_d3.putExtra("pointItem", store.pointItem);
                        store.startActivity(intent2_d3);

                    } else if (jsonArr.getJSONObject(0).getString("result").equals("E302")) {
                        // The limit arrives as text. Up to three characters it is shown as is;
                        // longer values are parsed and grouped, so 12000 becomes 12,000 with the
                        // default locale's separator.
                        String maxToday = jsonArr.getJSONObject(0).getString("max");
                        String strMaxToday;
                        int maxLenToday = maxToday.length();
                        if (maxLenToday <= 3) {
                            strMaxToday = maxToday;
                        } else {
                            int intMaxToday = Integer.parseInt(maxToday);
                            strMaxToday = String.format("%,d", intMaxToday);
                        }
                        String strMsg1 = "You've reached the daily redemption limit of ";
                        String strMsg2 = " points. Please try again tomorrow.";
                        strMsg1 = strMsg1 + strMaxToday + strMsg2;
                        Toast.makeText(store.getApplicationContext(), strMsg1, Toast.LENGTH_LONG).show();

                    } else if (jsonArr.getJSONObject(0).getString("result").equals("E4")) {
                        // E4 sends the user to the update screen instead of showing a message.
                        Logger.logDebug("CPSStore_Sodexo", "Old version is in use.");
                        Intent versionintent = new Intent(store.getApplicationContext(), CPSCommon_Version_Update.class);
                        store.startActivity(versionintent);
                    } else if (jsonArr.getJSONObject(0).getString("result").equals("E308")) {
                        Toast.makeText(store.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E308"), Toast.LENGTH_LONG).show();
                    } else if (jsonArr.getJSONObject(0).getString("result").equals("E309")) {
                        // E309 uses the service-specific lookup with index 0, unlike E308 and
                        // E310.
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance().getErrorMessageWithService(store.getApplicationContext(), "E309", 0), Toast.LENGTH_LONG).show();
                    } else if (jsonArr.getJSONObject(0).getString("result").equals("E310")) {
                        Toast.makeText(store.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E310"), Toast.LENGTH_LONG).show();
                    } else {
                        // Unknown codes fall back to the same E1 message as the ErrServer case.
                        Toast.makeText(store.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(store.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
}

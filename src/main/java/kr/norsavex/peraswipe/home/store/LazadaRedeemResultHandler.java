/*
 * Handles the reply to the item redeem request. It closes the loading dialog, then shows a network
 * error toast for ErrServer bodies. Otherwise it reads the status from the first object of a JSON
 * array: "ok" opens the next store screen with the saved point item, E302 reports the daily limit
 * from the server's max value, E4 opens the version update screen, and other codes show localized
 * messages.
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

class LazadaRedeemResultHandler implements ResultCallback {
    final CPSStore_Lazada store;

    LazadaRedeemResultHandler(CPSStore_Lazada lazada) {
        this.store = lazada;
    }

    @Override
    public void onResult(String result) {
        // The dialog is dismissed before any branch, so the spinner never outlives the reply, even
        // when parsing fails later.
        if (store.loadingDialog != null) {
            store.loadingDialog.dismiss();
            store.loadingDialog = null;
        }

        Logger.logDebug("CPSStore_Lazada", "[limitedRedeemCB] res : " + result);
        // 서버 에러인 경우
        if (result.contains("ErrServer")) {
            try {
                Toast.makeText(store.getApplicationContext(), store.getText(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else { // 서버 에러가 아닌 경우
            try {
                JSONArray jArray = new JSONArray(result);
                // When the result field is missing or null, nothing is shown at all, since the
                // loading dialog is already closed.
                if (!jArray.getJSONObject(0).isNull("result")) { //null 체크..
                    if (jArray.getJSONObject(0).getString("result").equals("ok")) {
                        Intent intent = new Intent(store.getApplicationContext(), CPSStore_Lazada_D3.class);
                        // Forwards the point item saved when the item was tapped, so the next
                        // screen works on the same item.
                        intent.putExtra("pointItem", store.pointItem);
                        store.startActivity(intent);
                    } else if (jArray.getJSONObject(0).getString("result").equals("E302")) { // LIMIT_REACHED
                        String maxStr = jArray.getJSONObject(0).getString("max");
                        // A max value longer than three characters gets grouping separators, so
                        // "5000" becomes "5,000" in an English locale. A non-numeric value throws
                        // NumberFormatException, which neither catch below handles.
                        if (maxStr.length() > 3) {
                            maxStr = String.format("%,d", Integer.parseInt(maxStr));
                        }
                        // This message is built in code, not taken from ErrorMessages, so it does
                        // not follow the localized lookup used by the other branches.
                        String limitMsg = "You've reached the daily redemption limit of " + maxStr + " points. Please try again tomorrow.";
                        Toast.makeText(store.getApplicationContext(), limitMsg, Toast.LENGTH_LONG).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E4")) {
                        Logger.logDebug("CPSStore_Lazada", "Old version is in use.");
                        Intent intent = new Intent(store.getApplicationContext(), CPSCommon_Version_Update.class);
                        store.startActivity(intent);
                    } else if (jArray.getJSONObject(0).getString("result").equals("E308")) {
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E308"), Toast.LENGTH_LONG).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E309")) {
                        // E309 uses the service-aware lookup with the fixed service number 12, not
                        // the plain code lookup.
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessageWithService(store.getApplicationContext(), "E309", 12), Toast.LENGTH_LONG).show();
                    } else if (jArray.getJSONObject(0).getString("result").equals("E310")) {
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E310"), Toast.LENGTH_LONG).show();
                    } else {
                        // Any unrecognized status falls back to the generic E1 message.
                        Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                                .getErrorMessage(store.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (NullPointerException e) {
                // Parse and null failures are only printed, and the user sees no message.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinished() {
        // no-op
    }
}

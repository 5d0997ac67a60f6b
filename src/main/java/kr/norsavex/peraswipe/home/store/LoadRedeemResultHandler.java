/*
 * Handles the server reply to a load redeem. It closes the progress dialog, then on success opens
 * the D3 screen with the point item; for each known error code it shows a matching toast or opens
 * the version-update screen. Network and server failures arrive as text containing ErrServer and
 * get the generic E1 message. Only the first object of the reply array is read.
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

class LoadRedeemResultHandler implements ResultCallback {
    final CPSStore_Load loadStore;
    LoadRedeemResultHandler(CPSStore_Load l) { loadStore = l; }

    @Override
    public void onFinished() { }

    @Override
    public void onResult(String res) {
        // The dialog is closed before any parsing, so it goes away on every outcome, including a
        // reply that fails to parse.
        if (loadStore.dialog != null) {
            loadStore.dialog.dismiss();
            loadStore.dialog = null;
        }
        Logger.logDebug("CPSStore_Load", "[limitedRedeemCB] res : " + res);
        // The check uses contains, so any reply text that holds ErrServer counts as a failure, not
        // only an exact match.
        if(res.contains("ErrServer")){
            try {
                Logger.logDebug("CPSStore_Load", "[limitedRedeemCB] ErrServer");
                Toast.makeText(loadStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(loadStore.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
            }catch(NullPointerException e){
                e.printStackTrace();
            }
        }
        else{
            try{
                JSONArray json = new JSONArray(res);
                // A missing or null result key falls through with no toast and no navigation.
                if(!json.getJSONObject(0).isNull("result")){
                    if(json.getJSONObject(0).getString("result").equals("ok")) {
                        Intent intent = new Intent(loadStore.getApplicationContext(), CPSStore_Load_D3.class);
                        // The same pointItem is passed on under the key pointItem for the D3
                        // screen.
                        intent.putExtra("pointItem", loadStore.pointItem);
                        loadStore.startActivity(intent);
                    }
                    else if(json.getJSONObject(0).getString("result").equals("E302")){
                        String max = json.getJSONObject(0).getString("max");
                        String toast;
                        // Values longer than three characters get the default locale's grouping
                        // separators: 5000 becomes 5,000, while 500 is left unchanged.
                        if (max.length() > 3){
                            max = String.format("%,d", Integer.parseInt(max));
                        }
                        toast = "You've reached the daily redemption limit of " + max +
                                " points. Please try again tomorrow.";
                        Toast.makeText(loadStore.getApplicationContext(), toast, Toast.LENGTH_LONG).show();
                    }
                    else if(json.getJSONObject(0).getString("result").equals("E4")) {
                        Logger.logDebug("CPSStore_Load", "Old version is in use.");
                        Intent intent = new Intent(loadStore.getApplicationContext(), CPSCommon_Version_Update.class);
                        loadStore.startActivity(intent);
                    }
                    else if(json.getJSONObject(0).getString("result").equals("E308")){
                        Toast.makeText(loadStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(loadStore.getApplicationContext(), "E308"), Toast.LENGTH_LONG).show();
                    }
                    else if(json.getJSONObject(0).getString("result").equals("E309")){
                        // Unlike the other codes, E309 uses the service-aware message lookup, with
                        // service number 13.
                        Toast.makeText(loadStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessageWithService(loadStore.getApplicationContext(), "E309", 13), Toast.LENGTH_LONG).show();
                    }
                    else if(json.getJSONObject(0).getString("result").equals("E310")){
                        Toast.makeText(loadStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(loadStore.getApplicationContext(), "E310"), Toast.LENGTH_LONG).show();
                    }
                    else {
                        // Any other result string, including unknown codes, falls back to the
                        // generic E1 message.
                        Toast.makeText(loadStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(loadStore.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                    }
                }
            }catch(NullPointerException e){
                // A malformed reply, or one with no first object, raises JSONException, which is
                // only logged; the user sees no message.
                e.printStackTrace();
            }catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Processes the server reply to a Garena points redemption. It first drops the menuHolder dialog,
 * then either shows a generic error for "ErrServer" or parses a JSON array whose first object's
 * "result" decides the outcome. An "ok" opens CPSStore_Garena_D3 with the owner's pointItem, E4
 * opens the version-update screen and E302 reports the daily limit taken from "max". The codes
 * E308, E309 and E310 show mapped messages, and any other code shows the generic one.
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

class GarenaRedeemCallback implements ResultCallback {
    final CPSStore_Garena owner;

    GarenaRedeemCallback(CPSStore_Garena owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        // Cleared on every reply, success or error, before anything else runs.
        if(owner.menuHolder != null){
            owner.menuHolder.dismiss();
            owner.menuHolder = null;
        }

        Logger.logDebug("CPSStore_Garena", "[limitedRedeemCB] res : " + result);
        // Uses contains, not equals, so any reply holding "ErrServer" takes this path;
        // GarenaErrorForwarder sends exactly that string.
        if(result.contains("ErrServer")){
            try{
                Toast.makeText(owner.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(owner.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
            }catch(NullPointerException e){
                e.printStackTrace();
            }
        }else{
            try{
                JSONArray obj = new JSONArray(result);
                // A missing or JSON-null "result" does nothing at all: no toast and no navigation.
                if(!obj.getJSONObject(0).isNull("result")){
                    if(obj.getJSONObject(0).getString("result").equals("ok")){
                        Intent intent = new Intent(owner.getApplicationContext(), CPSStore_Garena_D3.class);
                        intent.putExtra("pointItem", owner.pointItem);
                        owner.startActivity(intent);
                    }else if(obj.getJSONObject(0).getString("result").equals("E302")){
                        String pointsTemp = obj.getJSONObject(0).getString("max");
                        String maxValue = "";
                        // Only values longer than three characters get grouping separators. For
                        // example, "5000" becomes "5,000" in an English locale, while "500" stays
                        // as is; a non-numeric value throws NumberFormatException here.
                        if(pointsTemp.length() > 3){
                            maxValue = String.format("%,d", Integer.parseInt(pointsTemp));
                        } else {
                            maxValue = pointsTemp;
                        }
                        String message = "You've reached the daily redemption limit of " + maxValue + " points. " +
                                "Please try again tomorrow.";
                        Toast.makeText(owner.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }else if(obj.getJSONObject(0).getString("result").equals("E4")){
                        Logger.logDebug("CPSStore_Garena", "Old version is in use.");
                        Intent intent = new Intent(owner.getApplicationContext(), CPSCommon_Version_Update.class);
                        owner.startActivity(intent);
                    }else if(obj.getJSONObject(0).getString("result").equals("E308")){
                        Toast.makeText(owner.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(owner.getApplicationContext(), "E308"), Toast.LENGTH_LONG).show();
                    }else if(obj.getJSONObject(0).getString("result").equals("E309")){
                        // E309 uses the service-specific message lookup with the argument 3.
                        Toast.makeText(owner.getApplicationContext(), ErrorMessages.getInstance().getErrorMessageWithService(owner.getApplicationContext(), "E309", 3), Toast.LENGTH_LONG).show();
                    }else if(obj.getJSONObject(0).getString("result").equals("E310")){
                        Toast.makeText(owner.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(owner.getApplicationContext(), "E310"), Toast.LENGTH_LONG).show();
                    }else{
                        // Any unrecognised code falls back to the generic E1 message.
                        Toast.makeText(owner.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(owner.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                    }
                }
            }catch(NullPointerException e){
                // A missing field or malformed JSON only prints the trace; the user sees no
                // message.
                e.printStackTrace();
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * No work is done on completion; everything happens in onResult.
     */
    @Override
    public void onFinished() {

    }
}

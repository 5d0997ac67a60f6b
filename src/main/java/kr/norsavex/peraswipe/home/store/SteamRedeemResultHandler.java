/*
 * Handles the server reply to a D4 redeem. It first clears the static isLoading flag and closes
 * the loading dialog. On a server error it shows the load-failed dialog; on success it updates the
 * displayed point balance and shows the invite dialog; for an error code it closes the notify
 * dialog and shows a toast for that code. E4 opens the version-update screen instead. Only the
 * first object of the reply array is read.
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
import org.json.JSONObject;

class SteamRedeemResultHandler implements ResultCallback {
    final CPSStore_Steam_D4 steamStore;
    SteamRedeemResultHandler(CPSStore_Steam_D4 s) { steamStore = s; }

    @Override
    public void onFinished() { }

    @Override
    public void onResult(String res) {
        // Cleared first so a new phone login can start whatever the outcome, even if parsing later
        // throws.
        CPSStore_Steam_D4.isLoading = false;
        if(steamStore.loadingDialog != null) {
            steamStore.loadingDialog.dismiss();
            steamStore.loadingDialog = null;
        }
        try {
            if(res.contains("ErrServer")){
                // The dialog is shown only while the activity is not finishing, because showing a
                // dialog on a finishing activity can fail with a window error.
                if(steamStore.loadFailedDialog!=null && !steamStore.isFinishing() && steamStore.loadFailedDialog !=null)
                    steamStore.loadFailedDialog.show();
            }
            else{
                // The inner catch handles malformed JSON. The outer catch takes any other
                // exception, such as a null StoreFragment.instance, so no failure here escapes the
                // callback.
                try{
                    JSONArray json = new JSONArray(res);
                    JSONObject result = json.getJSONObject(0);
                    if(!result.isNull("result")){
                        // Only the exact string ok counts as success; case and spacing must match.
                        if(result.getString("result").equals("ok")){
                            // The remainder value from the reply becomes the point total shown in
                            // the store fragment, set through its static instance.
                            kr.norsavex.peraswipe.home.StoreFragment.instance.setPoint(result.getString("remainder"));

                            if(steamStore.inviteDialog != null) {
                                // The invite dialog is only shown here, not dismissed; if it is
                                // null, nothing is shown and the activity stays open.
                                steamStore.inviteDialog.show();
                            }
                        }
                        else{
                            // Each known error code closes the notify dialog before its toast, so
                            // the message appears on the D4 screen itself.
                            if(json.getJSONObject(0).getString("result").equals("E301")) {
                                steamStore.dismissNotifyDialog();
                                // E301, E5 and E302 use a short toast, the other named codes below
                                // use a long one, and the E1 fallback uses a short one.
                                Toast.makeText(steamStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(steamStore.getApplicationContext(), "E301"), Toast.LENGTH_SHORT).show();
                            }
                            else if(json.getJSONObject(0).getString("result").equals("E5")){
                                steamStore.dismissNotifyDialog();
                                Toast.makeText(steamStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(steamStore.getApplicationContext(), "E5"), Toast.LENGTH_SHORT).show();
                            }
                            else if(json.getJSONObject(0).getString("result").equals("E302")) {
                                steamStore.dismissNotifyDialog();
                                Toast.makeText(steamStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(steamStore.getApplicationContext(), "E302"), Toast.LENGTH_SHORT).show();
                            }
                            else if(json.getJSONObject(0).getString("result").equals("E303")){
                                steamStore.dismissNotifyDialog();
                                Toast.makeText(steamStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(steamStore.getApplicationContext(), "E303"), Toast.LENGTH_LONG).show();
                            }
                            else if(json.getJSONObject(0).getString("result").equals("E104")) {
                                steamStore.dismissNotifyDialog();
                                Toast.makeText(steamStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(steamStore.getApplicationContext(), "E104"), Toast.LENGTH_LONG).show();
                            }
                            else if(json.getJSONObject(0).getString("result").equals("E305")){
                                steamStore.dismissNotifyDialog();
                                Toast.makeText(steamStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(steamStore.getApplicationContext(), "E305"), Toast.LENGTH_LONG).show();
                            }
                            else if(json.getJSONObject(0).getString("result").equals("E306")) {
                                steamStore.dismissNotifyDialog();
                                Toast.makeText(steamStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(steamStore.getApplicationContext(), "E306"), Toast.LENGTH_LONG).show();
                            }
                            else if(json.getJSONObject(0).getString("result").equals("E307")) {
                                steamStore.dismissNotifyDialog();
                                Toast.makeText(steamStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(steamStore.getApplicationContext(), "E307"), Toast.LENGTH_LONG).show();
                            }
                            else if(json.getJSONObject(0).getString("result").equals("E310")){
                                steamStore.dismissNotifyDialog();
                                Toast.makeText(steamStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(steamStore.getApplicationContext(), "E310"), Toast.LENGTH_LONG).show();
                            }
                            else if(json.getJSONObject(0).getString("result").equals("E308")){
                                steamStore.dismissNotifyDialog();
                                Toast.makeText(steamStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(steamStore.getApplicationContext(), "E308"), Toast.LENGTH_LONG).show();
                            }
                            else if(json.getJSONObject(0).getString("result").equals("E4")) {
                                // E4 shows no toast; after closing the notify dialog it starts the
                                // version-update activity on top of this one.
                                Logger.logDebug("CPSStore_Steam_D4", "Old version is in use.");
                                steamStore.dismissNotifyDialog();
                                Intent intent = new Intent(steamStore.getApplicationContext(), CPSCommon_Version_Update.class);
                                steamStore.startActivity(intent);
                            }
                            else {
                                // Any other result value, such as an unknown code, falls back to
                                // the generic E1 message.
                                steamStore.dismissNotifyDialog();
                                Toast.makeText(steamStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(steamStore.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }catch(JSONException e) {
                    // Bad JSON, or a reply with no first entry, is only logged; the loading dialog
                    // is already closed, so the screen stays usable.
                    e.printStackTrace();
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Success listener for the unlock-count POST from AdServerClient.sendUnlockCount; it writes the
 * JSON reply to the debug log and changes no state, while failures go to UnlockCountErrorListener.
 */
package kr.norsavex.peraswipe.lock;

import com.android.volley.Response;

import kr.norsavex.peraswipe.common.Logger;

import org.json.JSONObject;

/*--------------------------------------------------
@Ad, unlock count response listener for com ad
@com-plus ad demand manager
--------------------------------------------------*/
class UnlockCountResponseListener implements Response.Listener<JSONObject> {

    final AdServerClient client;

    UnlockCountResponseListener(AdServerClient client) {
        this.client = client;
    }

    @Override
    public void onResponse(JSONObject response) {
        Logger.logDebug("CPSLock_ADSvr", "[sendReqPost_UnlockCnt2] onResponse : " + response );
    }
}

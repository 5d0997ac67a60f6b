/*
 * Success listener for the engagement POST from AdServerClient.sendEngageCount; it writes the raw
 * reply to the debug log under the same tag as AdServerClient and changes no state.
 */
package kr.norsavex.peraswipe.lock;

import com.android.volley.Response;

import kr.norsavex.peraswipe.common.Logger;

/*--------------------------------------------------
@Ad, engagement count response listener for com ad
@com-plus ad demand manager
--------------------------------------------------*/
class EngageCountResponseListener implements Response.Listener<String> {

    final AdServerClient client;

    EngageCountResponseListener(AdServerClient client) {
        this.client = client;
    }

    @Override
    public void onResponse(String response) {
        Logger.logDebug("CPSLock_ADSvr", "sendReqPost_EngageCnt - Response ok : " + response);
    }
}

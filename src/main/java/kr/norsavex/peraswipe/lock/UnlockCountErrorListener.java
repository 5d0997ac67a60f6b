/*
 * Error listener for the unlock-count JSON POST sent by AdServerClient.sendUnlockCount. It only
 * logs: the HTTP status and error class when a reply arrived, otherwise just the class name.
 */
package kr.norsavex.peraswipe.lock;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.norsavex.peraswipe.common.Logger;

/*--------------------------------------------------
@Ad, unlock count error listener for com ad
@com-plus ad demand manager
--------------------------------------------------*/
class UnlockCountErrorListener implements Response.ErrorListener {

    final AdServerClient client;

    UnlockCountErrorListener(AdServerClient client) { this.client = client; }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        // networkResponse is null when no HTTP reply came back, as on a timeout.
        if ((networkResponse != null) && (networkResponse.data != null)) {
            String className=error.getClass().getSimpleName();
            Logger.logDebug("CPSLock_ADSvr", "[sendReqPost_UnlockCnt2] onErrorResponse : [" + networkResponse.statusCode + "]" + className);

        } else {
            String s2=error.getClass().getSimpleName();
            // getSimpleName is empty for anonymous classes, and then nothing is logged.
            if (!TextUtils.isEmpty(s2)) Logger.logDebug("CPSLock_ADSvr", "[sendReqPost_UnlockCnt2] onErrorResponse : " + s2);
        }
    }
}

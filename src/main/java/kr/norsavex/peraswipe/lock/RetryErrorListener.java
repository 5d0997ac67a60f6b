/*
 * Error listener for the ad schedule request that re-runs CPSLock_Service.fetchAdList, counting
 * attempts in the static CPSLock_Service.serviceId shared by every listener instance.
 */
package kr.norsavex.peraswipe.lock;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.norsavex.peraswipe.common.Logger;

/*--------------------------------------------------
@Ad, retry error listener for ad schedules
@広告スケジュールを取得　エラー再接続
--------------------------------------------------*/
class RetryErrorListener implements Response.ErrorListener {

    final CPSLock_Service service;
    final String url;

    RetryErrorListener(CPSLock_Service service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            Logger.logDebug("CPSLock_Service", "[" + (CPSLock_Service.serviceId + 1) + "] retry to connect AD svr because fail to receive data ADs schedule.");

            // With serviceId at 0 and then 1, the fetch is re-issued and the counter raised, so a
            // run of failures gets two retries; the third failure resets the counter to 0 without
            // fetching.
            if(CPSLock_Service.serviceId < 2) {
                // 2回までリトライ
                service.fetchAdList(url);
                CPSLock_Service.serviceId++;
            }else{
                // リトライ回数オーバの場合　リトライカウントリセット
                CPSLock_Service.serviceId = 0;
            }
        }catch(NullPointerException e){Logger.logDebug("CPSLock_Service","null point exception.");}
    }
}

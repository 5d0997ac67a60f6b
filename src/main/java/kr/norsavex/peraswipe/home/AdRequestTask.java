/*
 * Runnable that, when run, sends one ApiClient request to web URL 9 of CPSCommon_JNI with the
 * activity's buildVersionParams() and hands the reply to its serverResponseListener.
 */
package kr.norsavex.peraswipe.home;

import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;

class AdRequestTask
    implements Runnable
{
    final CPSHome_Info activity;

    AdRequestTask(CPSHome_Info info) {
        this.activity = info;
    }

    @Override
    public void run() {
        ApiClient runnable = new ApiClient(this.activity.getApplicationContext(), this.activity.serverResponseListener);
        runnable.sendRequest(CPSCommon_JNI.getInstance().getWebURL(9), this.activity.buildVersionParams());
    }
}

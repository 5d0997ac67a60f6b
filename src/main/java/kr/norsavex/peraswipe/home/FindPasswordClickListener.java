/*
 * Starts a password lookup request from the second settings screen. It shows a loading dialog,
 * then sends the screen's request parameters to web URL index 14, with the reply going to the
 * screen's responseListener.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.Logger;

class FindPasswordClickListener implements View.OnClickListener {
    
    final CPSHome_Setting_second settingSecond;
    
    FindPasswordClickListener(CPSHome_Setting_second second) {
        settingSecond = second;
    }
    
    @Override
    public void onClick(View view) {
        Logger.logDebug(settingSecond.logTag, "find password click");
        // The dialog is stored on the screen rather than locally, so it stays reachable after this
        // click returns.
        settingSecond.activeDialog = LoadingDialog.createProgressDialog(settingSecond, "", "", true, true, null);
        ApiClient client = new ApiClient(settingSecond.getApplicationContext(), settingSecond.responseListener);
        client.sendRequest(CPSCommon_JNI.getInstance().getWebURL(14), settingSecond.buildRequestParams());
    }
}

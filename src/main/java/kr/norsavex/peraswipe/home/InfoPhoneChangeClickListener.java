/*
 * Handles the phone-change button on the info screen. While editing is on, it builds a
 * confirmation dialog with the phone-change note, opens a loading dialog and sends the base
 * parameters to web URL index 36, with replies going to serverErrorListener.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.LoadingDialog;

class InfoPhoneChangeClickListener implements View.OnClickListener {
    
    final CPSHome_Info info;
    
    InfoPhoneChangeClickListener(CPSHome_Info info) {
        this.info = info;
    }
    
    @Override
    public void onClick(View view) {
        // Clicks outside edit mode do nothing.
        if(info.editing){
            // The confirmation dialog is only built and stored in progressDialog here; this method
            // does not show it.
            info.progressDialog = new CpsCommonDialog(info, info.getString(R.string.ref_dialog_title),
                    info.getString(R.string.info_dialog_phone_change_note_1),
                    info.provinceDismissListener, info.barangayClickListener,
                    info.getString(R.string.dialog_cancel), info.getString(R.string.dialog_ok));
            info.alertDialog = LoadingDialog.createProgressDialog(info, "", "", true, true, null);
            ApiClient client = new ApiClient(info.getApplicationContext(), info.serverErrorListener);
            client.sendRequest(CPSCommon_JNI.getInstance().getWebURL(36), info.buildBaseParams());
        }
        
    }
}

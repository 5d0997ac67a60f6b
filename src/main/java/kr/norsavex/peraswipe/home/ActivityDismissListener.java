/*
 * Clears the shared static popupUrls in CommonConfig each time the attached dialog is dismissed,
 * whichever way it closes; the stored activity reference is not read here.
 */
package kr.norsavex.peraswipe.home;

import android.content.DialogInterface;

import kr.norsavex.peraswipe.common.CommonConfig;

class ActivityDismissListener implements DialogInterface.OnDismissListener {
    
    final CPSHome_Activity activity;
    
    ActivityDismissListener(CPSHome_Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (CommonConfig.popupUrls != null) {
            CommonConfig.popupUrls = null;
        }
    }
}

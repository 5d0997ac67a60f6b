/*
 * Runs on the main thread for action "one": shows a Toast and cancels the notification whose id is
 * CommonConfig.productIds[8].
 */
package kr.norsavex.peraswipe.fcm;

import android.widget.Toast;

import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.Logger;

class CancelButtonRunnable implements Runnable {
    final CPSFCM_IntentService service;

    CancelButtonRunnable(CPSFCM_IntentService cpsfcm_intentService) {
        this.service = cpsfcm_intentService;
    }

    @Override
    public void run() {
        Logger.logDebug("CPSFCM_IntentService", "clicked first button!!!");
        Toast.makeText(this.service.getApplicationContext(), "cancel button click!!!", Toast.LENGTH_LONG).show();
        // The manager is non-null only after a NotificationHelper post method has run in this
        // process; otherwise nothing is cancelled.
        if (NotificationHelper.getInstance().getNotificationManager() != null) {
            NotificationHelper.getInstance().getNotificationManager().cancel(CommonConfig.productIds[8]);//notification id 지정
        }
    }
}

/*
 * Runs on the main thread for action "two". It shows a Toast, cancels the notification with id
 * CommonConfig.productIds[8] if a manager has been stored, and then opens CPSLoading.
 */
package kr.norsavex.peraswipe.fcm;

import android.content.Intent;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.home.CPSLoading;

class PointsButtonRunnable implements Runnable {
    final CPSFCM_IntentService service;

    PointsButtonRunnable(CPSFCM_IntentService cpsfcm_intentService) {
        this.service = cpsfcm_intentService;
    }

    @Override
    public void run() {
        Logger.logDebug("CPSFCM_IntentService", "clicked second button!!!");
        Toast.makeText(this.service.getApplicationContext(), "points button click!!!", Toast.LENGTH_LONG).show();
        if (NotificationHelper.getInstance().getNotificationManager() != null) {
            NotificationHelper.getInstance().getNotificationManager().cancel(CommonConfig.productIds[8]);
        }
        Intent mainIntent = new Intent(this.service.getApplicationContext(), CPSLoading.class);    // CPSLoading 액티비티로 이동하는 코드
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
        // context, not from an activity.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.service.startActivity(mainIntent);
    }
}

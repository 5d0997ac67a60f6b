/*
 * Handles notification-action intents on the IntentService worker thread and posts the matching
 * runnable to the main looper. Action "one" runs CancelButtonRunnable and "two" runs
 * PointsButtonRunnable; any other action does nothing.
 */
package kr.norsavex.peraswipe.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import kr.norsavex.peraswipe.common.Logger;

public class CPSFCM_IntentService extends IntentService {

    private final String tag = "CPSFCM_IntentService";

    public CPSFCM_IntentService() {
        super(CPSFCM_IntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logDebug(tag, "onHandleIntent");
        switch (intent.getAction()) {
            case "one":
                // Posted to the main thread because both runnables show Toasts, which need a
                // Looper thread.
                new Handler(Looper.getMainLooper()).post(new CancelButtonRunnable(this));
                break;
            case "two":
                new Handler(Looper.getMainLooper()).post(new PointsButtonRunnable(this));
                break;
        }
    }
}

/*
 * When its callback finishes, cancels the shared screen timer and replaces the lock activity with
 * CPSLock_Loading, passing "screenOff" as true. onResult is ignored.
 */
package kr.norsavex.peraswipe.lock;

import android.content.Intent;

import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

class LockRestartListener implements ResultCallback {
    final CPSLock_Activity activity;

    LockRestartListener(CPSLock_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String url) {
    }

    @Override
    public void onFinished() {
        if (CPSLock_Activity.screenTimer != null) {
            CPSLock_Activity.screenTimer.cancel();
            // With the static field set to null, applyCompensation in LockTimeReceiver finds no
            // timer and returns early.
            CPSLock_Activity.screenTimer = null;
        }
        Logger.logDebug("CPSLock_Activity", "restart Lock Screen because changed time slot and expired time. ###");
        Intent intent = new Intent(activity.getApplicationContext(), CPSLock_Loading.class);
        intent.putExtra("screenOff", true);
        activity.startActivity(intent);
        // Finishing after the start call means the new loading screen replaces this activity
        // instead of sitting above it.
        activity.finish();
    }
}

/*
 * On each broadcast it receives, creates a new UnlockResultListener for the lock activity and,
 * when there is a network connection, requests a new web URL with that listener as the callback.
 * It also offers restartLock and applyCompensation. Compensation adds the screen timer's hours and
 * minutes to the activity's clock, feeds the results to the slot manager, refreshes the point
 * labels and updates the bottom arrow.
 */
package kr.norsavex.peraswipe.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;

class LockTimeReceiver extends BroadcastReceiver {
    final CPSLock_Activity activity;

    LockTimeReceiver(CPSLock_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new listener replaces the stored one on every broadcast, even when the device is
        // offline.
        activity.spareTimerListener = new UnlockResultListener(this, context);
        CommonUtils commonUtil = new CommonUtils();
        // A network type above zero counts as connected; at zero nothing is requested.
        if (commonUtil.getNetworkType(activity.getApplicationContext()) > 0) {
            commonUtil.requestUrl_getNewWebUrl(activity.getApplicationContext(), activity.spareTimerListener);
        }
    }

    /** Restarts the lock screen through CPSLock_Loading, as at the end of the hour. */
    final void restartLock() {
        new LockRestartListener(activity).onFinished();
    }

    final void applyCompensation() {
        if (CPSLock_Activity.screenTimer == null) {
            return;
        }

        // The timer's values are added to the current time, so 10:15 plus 1 hour 20 minutes gives
        // 11:35.
        activity.currentHour += CPSLock_Activity.screenTimer.getHours();
        activity.currentMinute += CPSLock_Activity.screenTimer.getMinutes();
        // The hour sets the slot count and the minute sets the slot total.
        activity.slotManager.setSlotCount(activity.currentHour);
        activity.slotManager.setSlotTotal(activity.currentMinute);
        Logger.logDebug("CPSLock_Activity", "[compensation] " + activity.currentHour + ":" + activity.currentMinute);

        if (activity.lockHelper.getNetworkType(activity.getApplicationContext()) > 0) {
            String pointStr2 = activity.getString(R.string.com_plus);
            // The selected index must fall inside the queue before its point addition is read;
            // otherwise the string is emptied and the visuals are left alone.
            if (activity.slotManager.queue.size() > 0 &&
                    activity.slotManager.queue.size() > activity.slotManager.selectedIndex) {
                pointStr2 = pointStr2 + activity.pointManager.formatPoint(
                        activity.getApplicationContext(),
                        activity.slotManager.queue.get(activity.slotManager.selectedIndex).ptAddition,
                        activity.isPeriodExpired(), activity.isPointLimitReached());
            } else {
                pointStr2 = "";
            }
            // Skips the update when the string is empty, as set above, or is a single character.
            if (pointStr2.length() > 1) {
                activity.updateLockVisuals(pointStr2,
                        activity.slotManager.queue.get(activity.slotManager.selectedIndex).adType, false);
            }

            // The release text is refreshed, with a zero addition, only while the point limit is
            // not reached.
            if (!activity.isPointLimitReached()) {
                pointStr2 = activity.getString(R.string.com_plus);
                pointStr2 += activity.pointManager.formatPoint(
                        activity.getApplicationContext(), 0,
                        activity.isPeriodExpired(), activity.isPointLimitReached());
                // The release text is set only when more than one item is queued and the selected
                // item's id is nonzero.
                if (activity.slotManager.queue.size() > 1 &&
                        activity.slotManager.selectedIndex < activity.slotManager.queue.size() &&
                        activity.slotManager.queue.get(activity.slotManager.selectedIndex).id != 0) {
                    activity.releasePointText.setText(pointStr2);
                }
            }
        }

        // Runs whenever a screen timer existed, whether or not there is a network connection.
        activity.updateBottomArrow();
    }
}

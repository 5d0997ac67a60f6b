package kr.norsavex.peraswipe.lock;

import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

/**
 * When finished, records the selected page's ad id, marks that page as shown, updates the
 * adjustment and starts a new server fetch.
 */
class BonusQueueListener implements ResultCallback {
    final CPSLock_Activity activity;

    BonusQueueListener(CPSLock_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String url) {
    }

    @Override
    public void onFinished() {
        // The static bonus timer is cancelled and nulled first, so later checks see no bonus timer
        // running.
        if (CPSLock_Activity.bonusTimer != null) {
            CPSLock_Activity.bonusTimer.cancel();
            CPSLock_Activity.bonusTimer = null;
        }
        activity.serverClient.addBonusId(
                activity.getApplicationContext(),
                activity.slotManager.queue.get(activity.slotManager.selectedIndex).id);
        Logger.logDebug("CPSLock_Activity", "bonus Queue : " + activity.serverClient.getBonusQueue(activity.getApplicationContext()));
        // The page index is added only after its ad id has been queued.
        activity.shownBonusPages.add(activity.slotManager.selectedIndex);
        activity.pointManager.updateAdjustment(true);
        activity.startServerFetch();
    }
}

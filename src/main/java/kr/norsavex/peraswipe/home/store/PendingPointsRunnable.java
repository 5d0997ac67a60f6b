package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CommonUtils;

class PendingPointsRunnable implements Runnable {
    final RewardsFragment owner;

    PendingPointsRunnable(RewardsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Each run uses one count of itemsPerRow (the retry budget) and calls refresh once; while
        // the menu is still missing, refresh posts the next run 2000 ms later. Counts are used up
        // even when no network is available.
        if (owner.itemsPerRow > 0) {
            --owner.itemsPerRow;
            if ((new CommonUtils()).getNetworkType(owner.activity) > 0) { // network
                // available
                owner.refresh();
            }
        }
    }
}

package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CommonUtils;

class PendingPointsRunnable implements Runnable {
    final RewardsFragment owner;

    PendingPointsRunnable(RewardsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Calls refresh once for each remaining count in itemsPerRow, down to zero. Counts are
        // used up even when no network is available.
        while (owner.itemsPerRow > 0) {
            --owner.itemsPerRow;
            if ((new CommonUtils()).getNetworkType(owner.activity) > 0) { // network
                // available
                owner.refresh();
            }
        }
    }
}

/*
 * Runnable that calls load on the InMobiAdManager it was given, so the ad request can run later
 * from wherever this Runnable is posted.
 */
package kr.norsavex.peraswipe.home;

import kr.norsavex.peraswipe.ads.InMobiAdManager;

class ScheduledCallbackRunnable implements Runnable {
    final HomeFragment.ContentAdapter owner;
    final InMobiAdManager adManager;

    ScheduledCallbackRunnable(HomeFragment.ContentAdapter adapter, InMobiAdManager adManager) {
        this.owner = adapter;
        this.adManager = adManager;
    }

    @Override
    public void run() {
        this.adManager.load();
    }
}

/*
 * Handles banner ad events for the lock activity. A load shows the learn-more text, a click tells
 * the ad fragment that the banner opened, and a failure is only logged. The null checks make
 * events that arrive before those views exist do nothing.
 */
package kr.norsavex.peraswipe.lock;

import android.view.View;

import kr.norsavex.peraswipe.ads.AdCallback;
import kr.norsavex.peraswipe.common.Logger;

class BannerCallback implements AdCallback {
    final CPSLock_Activity activity;

    BannerCallback(CPSLock_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        Logger.logDebug("CPSLock_Activity", "[bannerCB] onAdSuccessed !!! ");
        if (activity.learnMoreText != null) {
            activity.learnMoreText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdClicked() {
        Logger.logDebug("CPSLock_Activity", "[bannerCB] onAdOpened !!! ");
        if (activity.adFragment != null) {
            activity.adFragment.onBannerOpened();
        }
    }

    @Override
    public void onAdError() {
        Logger.logDebug("CPSLock_Activity", "[bannerCB] onAdFailed !!! ");
    }
}

/*
 * Handles events for a second banner the same way as BannerCallback. A load shows the learn-more
 * text, a click notifies the ad fragment, and a failure is only logged, under the "[bannerCB2]"
 * tag.
 */
package kr.norsavex.peraswipe.lock;

import android.view.View;

import kr.norsavex.peraswipe.ads.AdCallback;
import kr.norsavex.peraswipe.common.Logger;

class SecondaryBannerCallback implements AdCallback {
    final CPSLock_Activity activity;

    SecondaryBannerCallback(CPSLock_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        Logger.logDebug("CPSLock_Activity", "[bannerCB2] onAdSuccessed !!! ");
        if (activity.learnMoreText != null) {
            activity.learnMoreText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdClicked() {
        Logger.logDebug("CPSLock_Activity", "[bannerCB2] onAdOpened !!! ");
        if (activity.adFragment != null) {
            activity.adFragment.onBannerOpened();
        }
    }

    @Override
    public void onAdError() {
        Logger.logDebug("CPSLock_Activity", "[bannerCB2] onAdFailed !!! ");
    }
}

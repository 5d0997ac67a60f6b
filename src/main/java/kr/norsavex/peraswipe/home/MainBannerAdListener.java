/*
 * Ad callback for the first home banner. A successful load or a click only writes a debug log. A
 * load error places the failed_to_load_image drawable in the banner container so the slot shows a
 * placeholder. The owning adapter is used only to reach the fragment for its context and activity
 * state.
 */
package kr.norsavex.peraswipe.home;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.ads.AdCallback;
import kr.norsavex.peraswipe.common.Logger;

class MainBannerAdListener implements AdCallback {
    final HomeFragment.ContentAdapter owner;
    final RelativeLayout container;

    MainBannerAdListener(HomeFragment.ContentAdapter adapter, RelativeLayout relativeLayout) {
        this.owner = adapter;
        this.container = relativeLayout;
    }

    @Override
    public void onAdLoaded() {
        Logger.logDebug("CPSHome_Main", "[bannerCB] onAdSuccessed !!! ");
    }

    @Override
    public void onAdClicked() {
        Logger.logDebug("CPSHome_Main", "[bannerCB] onAdOpened !!! ");
    }

    @Override
    public void onAdError() {
        // The placeholder is added only when the container exists and the fragment is attached to
        // a live, non-finishing activity; otherwise only the failure is logged.
        if (this.container != null && this.owner.homeFragment.mainActivity != null && this.owner.homeFragment.isAdded() && !this.owner.homeFragment.mainActivity.isFinishing()) {
            try {
                ImageView imageView = new ImageView(this.owner.homeFragment.getContext());
                imageView.setImageResource(R.drawable.failed_to_load_image);
                // Each error callback adds one more ImageView to the container; nothing here
                // removes earlier views.
                this.container.addView(imageView);
            } catch (NullPointerException e) {
                Logger.logDebug("CPSHome_Main", "NullPointerException!!");
            } catch (Exception e2) {
                Logger.logDebug("CPSHome_Main", "Exception!!");
            }
        }
        // This failure log is written after the fallback attempt, whether or not the image was
        // added.
        Logger.logDebug("CPSHome_Main", "[bannerCB] onAdFailed !!! ");
    }
}

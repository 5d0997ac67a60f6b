/*
 * Handles InMobi native ad events for one InMobiAdManager. On success it fills the manager's title
 * and icon views and places the ad's primary view in one of two layout slots. On failure it shows
 * an error image on the icon. The other callbacks only log. The manager's fields are read and
 * written directly, so the views must be set before load runs.
 */
package kr.norsavex.peraswipe.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.Logger;

class InMobiAdListener implements InMobiNative.NativeAdListener {
	final InMobiAdManager manager;
	
	InMobiAdListener(InMobiAdManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onAdStatusChanged(InMobiNative ad) {
		Logger.logDebug("CPSAds_InMobi_NativeAds", "onAdStatusChanged : ");
		// The download status is read here but the value is not used.
		ad.getDownloader().getDownloadStatus();
	}

	@Override
	public void onAdFullScreenDismissed(InMobiNative ad) {
		Logger.logDebug("CPSAds_InMobi_NativeAds", "onAdFullScreenDismissed");
	}

	@Override
	public void onAdFullScreenDisplayed(InMobiNative ad) {
		Logger.logDebug("CPSAds_InMobi_NativeAds", "onAdFullScreenDisplayed : ");
	}

	@Override
	public void onAdFullScreenWillDisplay(InMobiNative ad) {
		Logger.logDebug("CPSAds_InMobi_NativeAds", "onAdFullScreenWillDisplay");
	}

	@Override
	public void onAdImpressed(InMobiNative ad) {
		Logger.logDebug("CPSAds_InMobi_NativeAds", "onAdImpressed : ");
	}

	@Override
	public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {
		Logger.logDebug("CPSAds_InMobi_NativeAds",  "onAdLoadFailed " + status.getMessage());
		
		// Only the background is changed, so the loading image set by setIconView stays as the
		// foreground.
		if (manager.iconView != null) {
			manager.iconView.setBackgroundResource(R.drawable.failed_to_load_image);
		}
	}

	@Override
	public void onAdLoadSucceeded(InMobiNative ad) {
		Logger.logDebug("CPSAds_InMobi_NativeAds", "NativeAdListener onAdLoadSucceeded");
		
		// Saved on the manager so NativeAdClickListener can reach the loaded ad later.
		manager.nativeAd = ad;
		
		if (manager.titleView != null) {
			String title = manager.nativeAd.getAdTitle();
			// Titles longer than 50 characters are cut to 50. For example, a 60-character title
			// keeps its first 47 characters and gets "...", for 50 in total.
			if (title.length() > 50) {
				title = title.substring(0, 47);
				title += "...";
			}
			manager.titleView.setText(title);
		}
		
		View unshowAdFatherView;
		// Slot 0 uses rlContents01, and any other slot value uses rlContents02. The found view
		// must be a RelativeLayout, or the cast below throws.
		if (manager.slot == 0) {
			unshowAdFatherView = manager.contentView.findViewById(R.id.rlContents01);
		} else {
			unshowAdFatherView = manager.contentView.findViewById(R.id.rlContents02);
		}
		RelativeLayout rl = (RelativeLayout) unshowAdFatherView;
		
		// The manager's container is passed to the SDK as the parent, but the returned view is
		// attached to the chosen slot layout instead.
		View ad_contentsswap_linearlayout = manager.nativeAd.getPrimaryViewOfWidth(manager.context, unshowAdFatherView, manager.container, 25);
		rl.addView(ad_contentsswap_linearlayout);
		
		
		if (manager.iconView != null) {
			RequestOptions options = new RequestOptions();
			options.placeholder(R.drawable.loading);
			options.error(R.drawable.failed_to_load_image);
			options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
			// The manager's context must be an Activity for this cast to succeed.
			RequestManager requestBuilder = Glide.with(((Activity)manager.context));
			// The placeholder and error drawables apply to loads made through this RequestManager,
			// including the icon load on the next line.
			requestBuilder.applyDefaultRequestOptions(options);
			requestBuilder.load(manager.nativeAd.getAdIconUrl()).into(manager.iconView);
			// The click handler is attached only after a successful load, so taps on the icon
			// before then do nothing.
			manager.iconView.setOnClickListener(new NativeAdClickListener(this));
		}
	}

	@Override
	public void onUserSkippedMedia(InMobiNative ad) {
		
	}

	@Override
	public void onAdClicked(InMobiNative ad) {
		Logger.logDebug("CPSAds_InMobi_NativeAds", "onAdClicked : ");
	}

	@Override
	public void onMediaPlaybackComplete(InMobiNative ad) {
		Logger.logDebug("CPSAds_InMobi_NativeAds", "onMediaPlaybackComplete : ");
	}

	@Override
	public void onUserWillLeaveApplication(InMobiNative ad) {
		Logger.logDebug("CPSAds_InMobi_NativeAds", "onUserWillLeaveApplication : ");
	}
}

/*
 * Builds and loads a DoubleClick banner view from settings stored by its setters. Callers set the
 * size type, position, unit id and listener, then call createAdView, which reads all of them at
 * once. Ad events reach the listener field through DoubleClickAdListener. Settings changed after
 * createAdView don't affect a view already built.
 */
package kr.norsavex.peraswipe.ads;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import kr.norsavex.peraswipe.common.Logger;

public class DoubleClickAdManager implements AppEventListener {

	private final String tag = "CPSAds_DoubleClick";
	private Context context = null;
	private PublisherAdView adView = null;
	private String adUnitId = "";
	private int adSizeType = 0;
	private int alignment = 0;
	private int bottomMargin = 0;
	
	/**
	 * Package-visible so DoubleClickAdListener can read it at event time. A null value drops the
	 * events.
	 */
	AdCallback listener = null;
	
	public DoubleClickAdManager(Context context) {
		this.context = context;
	}
	
	public void setAdSizeType(int type) {
		this.adSizeType = type;
	}
	
	public void setPosition(int alignment, int bottomMargin) {
		this.alignment = alignment;
		this.bottomMargin = bottomMargin;
	}
	
	public void setAdUnitId(String id) {
		this.adUnitId = id;
	}
	
	public void setListener(AdCallback cb) {
		this.listener = cb;
	}
	
	/**
	 * Each call creates a new view and replaces the stored adView.
	 */
	public PublisherAdView createAdView() {
		adView = new PublisherAdView(this.context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Alignment 0 centres the view. Values 1 and 2 both pin it to the bottom centre with
		// bottomMargin below. Any other value adds no rule, so the parent's default placement
		// applies.
		if (this.alignment == 0) {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);	
		} else if (this.alignment == 1 || this.alignment == 2) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(0, 0, 0, this.bottomMargin);
		}
		adView.setLayoutParams(params);

		// Size types 0 to 3 select a size. Any other value sets no ad size on the view.
		if (this.adSizeType == 0) {
			adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
		} else if (this.adSizeType == 1) {
			adView.setAdSizes(AdSize.BANNER);
		} else if (this.adSizeType == 2) {
			AdSize largeBanner = new AdSize(165, 165); 
			adView.setAdSizes(largeBanner);
		} else if (this.adSizeType == 3) {
			AdSize smallBanner = new AdSize(145, 145);
			adView.setAdSizes(smallBanner);
		}
		
		// The unit id must be set before loadAd, so setAdUnitId has to be called before
		// createAdView.
		adView.setAdUnitId(adUnitId);
		adView.setAdListener(new DoubleClickAdListener(this));
		PublisherAdRequest request = new PublisherAdRequest.Builder().build();
        adView.loadAd(request);
        
		return adView;
	}

	@Override
	  public void onAppEvent(String name, String info) {
	    Logger.logDebug(tag, "[DC]onAppEvent : [ " + name +"] [" +info+ "]");
	  }
}

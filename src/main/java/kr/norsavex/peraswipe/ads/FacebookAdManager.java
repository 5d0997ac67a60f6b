/*
 * Builds and loads a Facebook banner view from settings stored by its setters. The unit id and
 * size type are read when the view is constructed, so setAdUnitId and setAdSizeType must come
 * before createAdView. Events reach the listener field through FacebookAdListener.
 */
package kr.norsavex.peraswipe.ads;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookAdManager {

	private final String tag = "CPSAds_DoubleClick";
	Context context = null;
	private AdView adView = null;
	private String adUnitId = "";
	private int adSizeType = 0;
	private int alignment = 0;
	private int bottomMargin = 0;
	/**
	 * Package-visible so FacebookAdListener can read it when an event fires.
	 */
	AdCallback listener = null;
	
	public FacebookAdManager(Context context) {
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
	
	public AdView createAdView() {
		
		// Only size types 0 and 1 construct a view here.
		if (this.adSizeType == 0) { //FullSize
			adView = new AdView(this.context, adUnitId, AdSize.RECTANGLE_HEIGHT_250);
		} else if (this.adSizeType == 1) {	//BannerSize
			adView = new AdView(this.context, adUnitId, AdSize.BANNER_HEIGHT_50);
		}
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Alignment 0 centres the view. Values 1 and 2 pin it to the bottom centre with
		// bottomMargin below. Other values add no rule.
		if (this.alignment == 0) {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);	
		} else if (this.alignment == 1 || this.alignment == 2) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(0, 0, 0, this.bottomMargin);
		}
		adView.setLayoutParams(params);
		adView.setAdListener(new FacebookAdListener(this));
		// Loading starts immediately, so the listener must be attached first, as it is on the line
		// above.
		adView.loadAd();

		return adView;
	}
}

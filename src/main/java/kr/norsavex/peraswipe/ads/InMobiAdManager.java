/*
 * Loads one InMobi native ad into a caller's layout. The constructor fixes the context, content
 * view, container and slot. The icon, title and placement id are set next, and load then starts
 * the request. InMobiAdListener reads these fields when the result arrives.
 */
package kr.norsavex.peraswipe.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.inmobi.ads.InMobiNative;

import kr.norsavex.peraswipe.R;

public class InMobiAdManager {
	private final String tag = "CPSAds_InMobi_NativeAds";
	Context context = null;
	private String placementId = "";
	InMobiNative nativeAd;
	/**
	 * Package-visible, like the other fields below, so InMobiAdListener and NativeAdClickListener
	 * can read them.
	 */
	ImageView iconView;
	TextView titleView;
	View contentView;
	ViewGroup container;
	int slot;
	
	public InMobiAdManager(Context context, View contentView, ViewGroup container, int slot) {
		this.context = context;
		this.contentView = contentView;
		this.container = container;
		this.slot = slot;
	}
	
	public void setIconView(ImageView iconView) {
		this.iconView = iconView;
		// Shows the loading image at once, before any ad is requested.
		this.iconView.setImageResource(R.drawable.loading);
	}

	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}
	
	public void setPlacementId(String id) {
		this.placementId = id;
	}
	
	public void load() {
		InMobiAdListener listener = new InMobiAdListener(this);
		// The placement id must be numeric text. The empty default makes parseLong throw
		// NumberFormatException.
		long id_server = Long.parseLong(placementId);
		// Each call makes a new ad. nativeAd on the manager changes only when a load succeeds.
		final InMobiNative _nativeAd = new InMobiNative(context, id_server, listener);
		_nativeAd.setDownloaderEnabled(true);
		_nativeAd.load();
	}
}

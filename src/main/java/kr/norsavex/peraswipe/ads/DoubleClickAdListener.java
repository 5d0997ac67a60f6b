/*
 * Translates DoubleClick AdListener events into the manager's AdCallback. Load, failure and open
 * are forwarded, and the other events are only logged. The manager's listener field is read at
 * event time, so it may be set after the ad view is created.
 */
package kr.norsavex.peraswipe.ads;

import com.google.android.gms.ads.AdListener;

import kr.norsavex.peraswipe.common.Logger;

class DoubleClickAdListener extends AdListener {
	final DoubleClickAdManager manager;
	
	DoubleClickAdListener(DoubleClickAdManager manager) {
		this.manager = manager;
	}
	
	 @Override
	  public void onAdLeftApplication() {
		Logger.logDebug("CPSAds_DoubleClick", "[DC]onAdLeftApplication");
	  }

	 @Override
	  public void onAdFailedToLoad(int errorCode) {
		 // The error code is not forwarded; the callback only learns that loading failed.
		 if (manager.listener != null)
			 manager.listener.onAdError();
	  }

	 @Override
	  public void onAdClosed() {
		 Logger.logDebug("CPSAds_DoubleClick", "[DC]onAdClosed");
	  }

	 @Override
	  public void onAdLoaded() {
		 if (manager.listener != null)
			 manager.listener.onAdLoaded();
	  }
	 
	 /**
	  * An opened ad is reported as a click to AdCallback, while the SDK's own onAdClicked below is
	  * only logged.
	  */
	 @Override
	  public void onAdOpened() {
		 if (manager.listener != null)
			 manager.listener.onAdClicked();
	  }

	 @Override
	  public void onAdImpression() {
	    super.onAdImpression();
	    Logger.logDebug("CPSAds_DoubleClick", "[DC]onAdImpression");
	  }

	 @Override
	  public void onAdClicked() {
	    super.onAdClicked();
	    Logger.logDebug("CPSAds_DoubleClick", "[DC]onAdClicked");
	  }
}

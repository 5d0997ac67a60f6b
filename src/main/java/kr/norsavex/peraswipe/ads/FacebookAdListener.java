/*
 * Forwards Facebook AdListener load, error and click events to the manager's AdCallback. The
 * listener field is read at event time, and a null listener drops the event. Impression logging is
 * ignored.
 */
package kr.norsavex.peraswipe.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class FacebookAdListener implements AdListener {
	final FacebookAdManager manager;
	
	FacebookAdListener(FacebookAdManager manager) {
		this.manager = manager;
	}

	@Override
	public void onError(Ad ad, AdError error) {
		if (manager.listener != null)
			manager.listener.onAdError();
	}

	@Override
	public void onAdLoaded(Ad ad) {
		if (manager.listener != null)
			manager.listener.onAdLoaded();
	}

	@Override
	public void onAdClicked(Ad ad) {
		if (manager.listener != null)
			manager.listener.onAdClicked();
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		
	}

}

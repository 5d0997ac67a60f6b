/*
 * Reports a click on the loaded native ad and opens its landing page. It is attached to the icon
 * only after a successful load.
 */
package kr.norsavex.peraswipe.ads;

import android.view.View;

class NativeAdClickListener implements View.OnClickListener {
	final InMobiAdListener listener;
	
	NativeAdClickListener(InMobiAdListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View view) {
		listener.manager.nativeAd.reportAdClickAndOpenLandingPage();
	}

}

/*
 * Lets the DoubleClick and Facebook ad managers report load, click and error events.
 */
package kr.norsavex.peraswipe.ads;

public interface AdCallback {
	public void onAdLoaded();
	public void onAdClicked();
	public void onAdError();
}

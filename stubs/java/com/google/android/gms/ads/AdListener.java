// Stand-in for Google Mobile Ads' AdListener: every callback is empty until a listener overrides it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() { }

    public void onAdFailedToLoad(int errorCode) { }

    public void onAdImpression() { }

    public void onAdLeftApplication() { }

    public void onAdLoaded() { }

    public void onAdOpened() { }

    public void onAdClicked() { }
}

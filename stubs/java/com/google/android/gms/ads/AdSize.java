// Stand-in for Google Mobile Ads' AdSize: BANNER (320x50), MEDIUM_RECTANGLE (300x250), or a
// width and height in dp; the PublisherAdView stand-in shows no ad, so no size is read back.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public AdSize(int width, int height) { }
}

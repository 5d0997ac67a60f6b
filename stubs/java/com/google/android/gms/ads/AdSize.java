// Stand-in for Google Mobile Ads' AdSize: a = banner (320x50), e = medium rectangle (300x250), or a
// width and height in dp; the PublisherAdView stand-in shows no ad, so no size is read back.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize a = new AdSize(320, 50);
    public static final AdSize e = new AdSize(300, 250);

    public AdSize(int width, int height) { }
}

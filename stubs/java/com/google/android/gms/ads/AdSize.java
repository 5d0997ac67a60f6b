// Stand-in for Google Mobile Ads' AdSize: width and height in dp; a = banner (320x50),
// e = medium rectangle (300x250).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize a = new AdSize(320, 50);
    public static final AdSize e = new AdSize(300, 250);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

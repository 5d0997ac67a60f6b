// Stand-in for Facebook Audience Network's AdSize: the banner sizes the app asks for (the AdView stand-in
// shows no ad, so none is read back).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();

    private AdSize() { }
}

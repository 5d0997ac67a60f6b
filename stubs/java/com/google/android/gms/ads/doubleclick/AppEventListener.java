// Stand-in for Google Mobile Ads' publisher AppEventListener; a(name, info) = app event.
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {
    void a(String name, String info);
}

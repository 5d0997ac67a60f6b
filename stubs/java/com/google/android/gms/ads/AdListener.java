// Stand-in for Google Mobile Ads' AdListener, members under their short names: a() closed,
// a(int) failed to load, b() impression, c() left application, d() loaded, e() opened, j() clicked.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() { }

    public void a(int errorCode) { }

    public void b() { }

    public void c() { }

    public void d() { }

    public void e() { }

    public void j() { }
}

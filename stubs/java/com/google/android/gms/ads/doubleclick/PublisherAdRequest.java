// Stand-in for Google Mobile Ads' PublisherAdRequest; Builder.a() builds.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    private PublisherAdRequest() { }

    public static final class Builder {
        public PublisherAdRequest a() {
            return new PublisherAdRequest();
        }
    }
}

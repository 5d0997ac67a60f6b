// Stand-in for the Facebook SDK's link content to share (short name k, builder a_2: a(Uri) sets
// the link, a() builds).
package com.facebook.share.b;

import android.net.Uri;

public final class k {
    private final Uri contentUrl;

    private k(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    /** The shared link, shown by the share dialog stand-in. */
    public Uri link() {
        return contentUrl;
    }

    public static class a_2 {
        private Uri contentUrl;

        public a_2 a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public k a() {
            return new k(contentUrl);
        }
    }
}

// Stand-in for Glide's entry point (the library is served as an AAR only): hands out a RequestManager per call.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}

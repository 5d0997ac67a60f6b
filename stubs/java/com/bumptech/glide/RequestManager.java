// Stand-in for Glide's RequestManager: holds default request options and starts RequestBuilders.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

public class RequestManager {
    private final Context context;
    private final RequestOptions defaults = new RequestOptions();

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestManager applyDefaultRequestOptions(RequestOptions options) {
        defaults.apply(options);
        return this;
    }

    private <T> RequestBuilder<T> as(Class<T> type) {
        return new RequestBuilder<>(context, type, new RequestOptions().apply(defaults));
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return as(Bitmap.class);
    }

    public RequestBuilder<GifDrawable> asGif() {
        return as(GifDrawable.class);
    }

    /**
     * For GIF data Glide's Drawable loads give an animated GifDrawable, but here the result is
     * always a still BitmapDrawable.
     */
    public RequestBuilder<Drawable> load(String url) {
        return as(Drawable.class).load(url);
    }

    public RequestBuilder<Drawable> load(Integer resourceId) {
        return as(Drawable.class).load(resourceId);
    }
}

// Stand-in for image.loader.core.ImageLoader: loads a drawable resource into an ImageView, decoding it in the
// background and setting it on the main thread (through the Glide stand-in's loader).
package image.loader.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class ImageLoader {
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}

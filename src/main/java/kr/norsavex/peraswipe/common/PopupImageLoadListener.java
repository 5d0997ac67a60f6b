/*
 * A Glide listener that hides the dialog's progress bar once the popup image either loads or
 * fails.
 */
package kr.norsavex.peraswipe.common;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class PopupImageLoadListener implements RequestListener<Drawable> {
    final PopupDialog dialog;

    PopupImageLoadListener(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        dialog.progressBar.setVisibility(View.GONE);
        // Returning false lets Glide carry on with its normal handling, putting the image or error
        // drawable into the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        dialog.progressBar.setVisibility(View.GONE);
        return false;
    }
}

package kr.norsavex.peraswipe.common;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Hides the progress bar whether the image load fails or succeeds.
 */
class PopupImageLoadListener implements b.b.a.g.e<Drawable> {
    final PopupDialog dialog;

    PopupImageLoadListener(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean a(b.b.a.c.b.w e, Object model, b.b.a.g.a.h<Drawable> target, boolean isFirstResource) {
        dialog.progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean a(Drawable drawable, Object o, b.b.a.g.a.h<Drawable> target, b.b.a.c.a_2 dataSource, boolean isFirstResource) {
        dialog.progressBar.setVisibility(View.GONE);
        return false;
    }
}

/*
 * Loads a remote image for the popup activity off the main thread and then shows it.
 * doInBackground blocks on a Glide bitmap request for the URL and keeps the result in the bitmap
 * field. onPostExecute runs on the UI thread afterwards, reads that field, sizes the popup's
 * adImage to 70% of the screen and sets the bitmap. If loading fails, the field stays null and the
 * view is left untouched.
 */
package kr.norsavex.peraswipe.fcm;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.concurrent.ExecutionException;

class PopupImageLoadTask extends AsyncTask<Void, Void, Void> {

    final CPSFCM_Popup popup;
    final String imageUrl;
    Bitmap bitmap = null;

    PopupImageLoadTask(CPSFCM_Popup popup, String url) {
        this.popup = popup;
        this.imageUrl = url;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Looper.prepare throws if the thread already has a Looper, so it is called only when none
        // exists; AsyncTask worker threads can be reused.
        if(Looper.myLooper() == null) {
            Looper.prepare();
        }

        try {
            RequestBuilder<Bitmap> request = Glide.with(popup).asBitmap();
            request.load(imageUrl);
            // get() blocks this worker thread until Glide finishes or fails; a failure comes back
            // as the ExecutionException caught below.
            bitmap = request.submit(-1, -1).get();

        } catch (ExecutionException e) {
            Log.e("CPSFCM_Popup", e.getMessage());
        } catch (InterruptedException e) {
            Log.e("CPSFCM_Popup", e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // Null means the load failed or was interrupted, so the layout is left alone. Example: on
        // a 1080x1920 screen the image is sized to 756x1344, each value truncated to int.
        if(bitmap != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) popup.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // The cast requires adImage to sit directly inside a RelativeLayout.
            RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) popup.adImage.getLayoutParams();
            Params.width = (int) (metrics.widthPixels * 0.7);
            Params.height = (int)(metrics.heightPixels * 0.7);
            popup.adImage.setLayoutParams(Params);
            popup.adImage.setImageBitmap(bitmap);
        }
    }
}

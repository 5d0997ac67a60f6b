/*
 * Downloads the image named by the first popup URL with a blocking Glide call on a background
 * thread. Then, on the main thread, it sizes ivFCMPopup to 70% of the display in each direction
 * and shows the bitmap. A caught load failure leaves bitmap null, so the image view is left as it
 * was.
 */
package kr.norsavex.peraswipe.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.FacebookSdk;

import java.util.concurrent.ExecutionException;

import kr.norsavex.peraswipe.R;

class PopupImageLoadTask extends AsyncTask<Void, Void, Void>
{
    final NotiPopupDialog dialog;

    PopupImageLoadTask(NotiPopupDialog dialog) {
        this.dialog = dialog;
    }

    Bitmap bitmap = null;

    @Override
    protected Void doInBackground(Void... voids) {
        // Looper.prepare throws if the thread already has a Looper, so this check lets a reused
        // worker thread run the task again.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        try {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(dialog.context).asBitmap();
            requestBuilder.load(CommonConfig.popupUrls[0]);
            bitmap = requestBuilder.submit(-1, -1).get();
        }
        catch (NullPointerException npe)
        {
            Log.e("CPSCommon_Noti_Popup", npe.getMessage());
        }
        catch (ExecutionException eE)
        {
            Log.e("CPSCommon_Noti_Popup", eE.getMessage());
        }
        catch (InterruptedException iE)
        {
            Log.e("CPSCommon_Noti_Popup", iE.getMessage());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void void_) {
        if (bitmap != null) {

            ImageView imageView = (ImageView) dialog.findViewById(R.id.ivFCMPopup);

            DisplayMetrics displayMetrics = new DisplayMetrics();

            WindowManager winMgr = (WindowManager) FacebookSdk.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            winMgr.getDefaultDisplay().getMetrics(displayMetrics);

            RelativeLayout.LayoutParams iwl = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

            // Example: a 1080×1920 display gives a 756×1344 image area; the cast above requires
            // the image's parent to be a RelativeLayout.
            iwl.width  = (int)(displayMetrics.widthPixels  * 0.7);
            iwl.height = (int)(displayMetrics.heightPixels * 0.7);

            imageView.setLayoutParams(iwl);
            imageView.setImageBitmap(bitmap);
        }
    }
}

/*
 * Fetches one image with Glide on an AsyncTask worker thread. Then, on the main thread, it posts
 * an image notification (type 0) or a popup notification (type 1) through the service's
 * NotificationHelper. If the fetch fails, or type is any other value, no notification is posted.
 */
package kr.norsavex.peraswipe.fcm;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.concurrent.ExecutionException;

class LoadImageTask extends AsyncTask<Void, Void, Void> {
  final CPSFCM_MessagingService service;
  final String imageUrl;
  final int type;
  final String title;
  final String body;
  Bitmap bitmap = null;

  LoadImageTask(CPSFCM_MessagingService messagingService, String imgUrl, int type, String title, String body) {
    this.service = messagingService;
    this.imageUrl = imgUrl;
    this.type = type;
    this.title = title;
    this.body = body;
  }

  @Override
  protected Void doInBackground(Void... voids) {

    // Gives the worker thread a Looper when it has none, before the Glide calls below.
    if (Looper.myLooper() == null) {
      Looper.prepare();
    }

    try {
      RequestBuilder<Bitmap> builder = Glide.with(this.service).asBitmap();
      builder.load(this.imageUrl);
      RequestBuilder<Bitmap> resultBuilder = builder;
      // submit().get() blocks this worker thread until Glide delivers the bitmap or fails; a
      // failure is logged and leaves bitmap null.
      bitmap = resultBuilder.submit().get();
    } catch (ExecutionException e) {
      Log.e("CPSFCM_MessagingService", e.getMessage());
    } catch (InterruptedException e) {
      Log.e("CPSFCM_MessagingService", e.getMessage());
    }

    return null;
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    if (bitmap != null) {
      if (this.service.notifier != null) {
        switch (type) {
          case 0:
            this.service.notifier.showImageNotification(service.getApplicationContext(), title, bitmap, body);
            break;
          case 1:
            this.service.notifier.showPopupNotification(service.getApplicationContext(), title, bitmap, body);
            break;
        }

      }
    }
  }
}

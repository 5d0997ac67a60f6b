// Stand-in for InMobi's native ad: no ad network is reached, so load() reports on the main thread
// that no ad was loaded (onAdLoadFailed). The ad's own content stays empty.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InMobiNative {

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);

        void onUserSkippedMedia(InMobiNative ad);
    }

    /** Downloads of the ad's media; none is ever started. */
    public static final class Downloader {
        private static final int STATE_UNINITIALIZED = 0;

        public int getDownloadStatus() {
            return STATE_UNINITIALIZED;
        }
    }

    private final NativeAdListener listener;
    private final Downloader downloader = new Downloader();

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; the stub never starts a media download, whatever is passed.
     */
    public void setDownloaderEnabled(boolean enabled) { }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No fill"));
        });
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdIconUrl() {
        return null;
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        return null;
    }

    /**
     * Does nothing in this stub; InMobi's SDK reports the click and opens the ad's landing page.
     */
    public void reportAdClickAndOpenLandingPage() { }
}

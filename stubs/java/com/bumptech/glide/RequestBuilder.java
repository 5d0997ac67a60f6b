// Stand-in for Glide's RequestBuilder: loads a URL (HttpURLConnection/HttpsURLConnection), a file path or a
// drawable resource on a background thread, decodes it with BitmapFactory and either sets it into an
// ImageView on the main thread (placeholder first, error drawable on failure, listener told) or hands it to submit().
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class RequestBuilder<TranscodeType> {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "image-load");
        t.setDaemon(true);
        return t;
    });
    /** The latest load per view (main thread only): an older load that ends later must not overwrite it. */
    private static final Map<ImageView, FutureTarget<?>> VIEW_LOADS = new WeakHashMap<>();

    private final Context context;
    private final Class<TranscodeType> type;
    private final RequestOptions options;
    private Object model;
    private RequestListener<TranscodeType> listener;

    RequestBuilder(Context context, Class<TranscodeType> type, RequestOptions options) {
        this.context = context;
        this.type = type;
        this.options = options;
    }

    public RequestBuilder<TranscodeType> load(String url) {
        model = url;
        return this;
    }

    public RequestBuilder<TranscodeType> load(Integer resourceId) {
        model = resourceId;
        return this;
    }

    public RequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        options.apply(requestOptions);
        return this;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        listener = requestListener;
        return this;
    }

    /** Call on the main thread: shows the placeholder now and the image (or error drawable) when loaded. */
    public FutureTarget<TranscodeType> into(ImageView view) {
        // No thread check is made here, whereas Glide throws when into() is called off the main
        // thread.
        view.setImageResource(options.getPlaceholderId());
        // With a size of 0 x 0 the full-size bitmap goes into the view, whereas Glide sizes an
        // into() load to the view and applies a transformation for its scale type.
        Job job = new Job(view, 0, 0);
        FutureTarget<?> older = VIEW_LOADS.put(view, job);
        if (older != null) older.cancel(false);
        WORKERS.execute(job);
        return job;
    }

    /** Loads in the background; get() gives the resource, scaled down to fit width x height when both are > 0. */
    public FutureTarget<TranscodeType> submit(int width, int height) {
        Job job = new Job(null, width, height);
        WORKERS.execute(job);
        return job;
    }

    public FutureTarget<TranscodeType> submit() {
        return submit(0, 0);
    }

    private final class Job extends FutureTask<TranscodeType> implements FutureTarget<TranscodeType> {
        private final ImageView view;
        private final int width, height;
        private volatile DataSource source = DataSource.LOCAL;

        Job(ImageView view, int width, int height) {
            super(() -> null);
            this.view = view;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            if (isDone()) return;
            try {
                set(decode(this));
            } catch (Throwable t) {
                setException(new GlideException("Failed to load resource " + model, t));
            }
        }

        @Override
        protected void done() {
            if (view != null && !isCancelled()) new Handler(Looper.getMainLooper()).post(this::deliver);
        }

        private void deliver() {
            if (VIEW_LOADS.get(view) != this) return;
            VIEW_LOADS.remove(view);
            TranscodeType resource;
            try {
                resource = get();
            } catch (ExecutionException | InterruptedException e) {
                GlideException error = (GlideException) e.getCause();
                if (listener == null || !listener.onLoadFailed(error, model, this, true)) {
                    view.setImageResource(options.getErrorId() != 0 ? options.getErrorId() : options.getPlaceholderId());
                }
                return;
            }
            if (listener == null || !listener.onResourceReady(resource, model, this, source, true)) {
                if (resource instanceof Bitmap) view.setImageBitmap((Bitmap) resource);
                else view.setImageDrawable((Drawable) resource);
            }
        }
    }

    /**
     * Every load decodes anew, because there is no in-memory resource cache as Glide has.
     */
    private TranscodeType decode(Job job) throws IOException {
        Bitmap bitmap;
        if (model instanceof Integer) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer) model);
        } else if (model instanceof String) {
            byte[] data = fetch((String) model, job);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } else {
            throw new IOException("Nothing to load");
        }
        if (bitmap == null) throw new IOException("Cannot decode " + model);
        if (job.width > 0 && job.height > 0) {
            float scale = Math.min(1f, Math.min(job.width / (float) bitmap.getWidth(), job.height / (float) bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
        }
        if (type == Bitmap.class) return type.cast(bitmap);
        // Any decodable image becomes a still GifDrawable here, whereas Glide fails an asGif load
        // whose data is not a GIF.
        if (type == GifDrawable.class) return type.cast(new GifDrawable(context.getResources(), bitmap));
        return type.cast(new BitmapDrawable(context.getResources(), bitmap));
    }

    /** Reads the bytes of an http(s) URL (through the disk cache unless the strategy is NONE) or a file path. */
    private byte[] fetch(String src, Job job) throws IOException {
        if (!src.startsWith("http://") && !src.startsWith("https://")) {
            return readAll(new FileInputStream(src));
        }
        DiskCacheStrategy strategy = options.getDiskCacheStrategy();
        File cached = null;
        if (strategy == null || strategy.isDataCacheable()) {
            // Files in this folder are never evicted, whereas Glide's disk cache has a size limit
            // and drops the oldest entries.
            cached = new File(new File(context.getCacheDir(), "image_manager_disk_cache"), cacheKey(src));
            if (cached.isFile()) {
                job.source = DataSource.DATA_DISK_CACHE;
                return readAll(new FileInputStream(cached));
            }
        }
        HttpURLConnection con = (HttpURLConnection) new URL(src).openConnection();
        try {
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            int code = con.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + src);
            byte[] data = readAll(con.getInputStream());
            job.source = DataSource.REMOTE;
            if (cached != null) {
                // Written beside and renamed, so a load running at the same time never reads half a file.
                cached.getParentFile().mkdirs();
                File part = File.createTempFile("load", ".part", cached.getParentFile());
                try (FileOutputStream out = new FileOutputStream(part)) {
                    out.write(data);
                }
                if (!part.renameTo(cached)) part.delete();
            }
            return data;
        } finally {
            con.disconnect();
        }
    }

    private static String cacheKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}

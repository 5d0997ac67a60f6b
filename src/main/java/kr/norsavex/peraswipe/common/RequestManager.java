/*
 * Holds one process-wide Volley RequestQueue, created on the first getInstance call and started at
 * once. It uses a 10 MB disk cache in the cache directory of the first caller's context and a
 * BasicNetwork over SecureHurlStack. getInstance stores its host argument in a static on every
 * call, but later calls return the same instance, so a single queue serves all hosts.
 */
package kr.norsavex.peraswipe.common;

import android.content.Context;

public class RequestManager {
    private static RequestManager instance;
    private static Context appContext;
    private static String host;
    com.android.volley.toolbox.HurlStack stack = new SecureHurlStack(RequestManager.this);
    private com.android.volley.RequestQueue queue;

    private RequestManager(Context context, String unique_id) {
        appContext = context;
        // The stack field initializer runs before this body, so getQueue can already build the
        // network from it here.
        queue = getQueue();
        host = unique_id;
    }

    public static RequestManager getInstance(Context context, String unique_id) {
        host = unique_id;

        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager(context, unique_id);
                }
            }
        }
        return instance;
    }

    public com.android.volley.RequestQueue getQueue() {

        if (queue == null) {
            com.android.volley.toolbox.DiskBasedCache cache = new com.android.volley.toolbox.DiskBasedCache(appContext.getCacheDir(), 10*1024*1024); // 10MB cap
            com.android.volley.toolbox.BasicNetwork network = new com.android.volley.toolbox.BasicNetwork(stack);
            queue = new com.android.volley.RequestQueue(cache, network);
            queue.start();
        }

        return queue;
    }
}

package kr.norsavex.peraswipe.common;

import android.content.Context;

/**
 * One instance and one queue for the whole process, built with the first caller's context. Later
 * calls only overwrite the static host, which getQueue does not read.
 */
public class RequestManager {
    private static RequestManager instance;
    private static Context appContext;
    private static String host;
    b.a.a.a.k stack = new SecureHurlStack(RequestManager.this);
    private b.a.a.r queue;

    /**
     * stack is a field initializer, so it exists before getQueue runs here. appContext must be set
     * first because the cache uses its cache directory.
     */
    private RequestManager(Context context, String unique_id) {
        appContext = context;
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

    public b.a.a.r getQueue() {

        if (queue == null) {
            b.a.a.a.f cache = new b.a.a.a.f(appContext.getCacheDir(), 10*1024*1024); // 10MB cap
            b.a.a.a.c_2 network = new b.a.a.a.c_2(stack);
            queue = new b.a.a.r(cache, network);
            queue.b();
        }

        return queue;
    }
}

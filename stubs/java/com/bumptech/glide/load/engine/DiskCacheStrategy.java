// Stand-in for Glide's DiskCacheStrategy: whether downloaded image data is kept in the app's cache folder.
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    /** Nothing is written to or read from the disk cache. */
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy(false);
    /** The downloaded data is cached. */
    public static final DiskCacheStrategy DATA = new DiskCacheStrategy(true);
    /** The decoded resource is cached; this stand-in keeps the downloaded data it is decoded from. */
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy(true);

    private final boolean cachesData;

    private DiskCacheStrategy(boolean cachesData) {
        this.cachesData = cachesData;
    }

    public boolean isDataCacheable() {
        return cachesData;
    }
}

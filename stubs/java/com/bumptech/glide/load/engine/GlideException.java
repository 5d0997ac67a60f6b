// Stand-in for Glide's GlideException: why a load failed (the cause is the underlying I/O or decode error).
package com.bumptech.glide.load.engine;

public final class GlideException extends Exception {
    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}

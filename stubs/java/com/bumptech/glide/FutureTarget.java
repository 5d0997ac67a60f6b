// Stand-in for Glide's FutureTarget: a pending load whose get() blocks until the resource is decoded.
package com.bumptech.glide;

import com.bumptech.glide.request.target.Target;

import java.util.concurrent.Future;

public interface FutureTarget<R> extends Future<R>, Target<R> {
}

// Stand-in for Glide's Target: the place a load delivers its resource to (passed to RequestListener).
package com.bumptech.glide.request.target;

public interface Target<R> {
}

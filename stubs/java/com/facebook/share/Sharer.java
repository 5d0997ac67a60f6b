// Stand-in for the Facebook SDK's sharer type; Result is the result of a share.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}

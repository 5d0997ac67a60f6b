// Stand-in for the Facebook SDK's sharer type (short name b_2); a_2 is the result of a share.
package com.facebook.share;

public interface b_2 {
    final class a_2 {
    }
}

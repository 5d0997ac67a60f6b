// Stand-in for Facebook Audience Network's Ad: an ad unit reported to AdListener.
package com.facebook.ads;

public interface Ad {
}

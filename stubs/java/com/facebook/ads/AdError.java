// Stand-in for Facebook Audience Network's AdError: handed to AdListener.onError when no ad was loaded
// (the app reads nothing from it).
package com.facebook.ads;

public class AdError {
}

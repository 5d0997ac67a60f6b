/*
 * A quintic ease-out curve, 1 + (t-1)^5: fast at first and flat near the end; t = 0.5 gives
 * 0.96875.
 */
package kr.norsavex.peraswipe.lock;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return (t -= 1.0f) * t * t * t * t + 1.0f;
    }
}

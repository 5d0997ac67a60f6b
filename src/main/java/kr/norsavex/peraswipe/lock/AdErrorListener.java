/*
 * On any Volley error for the ad request, the activity builds the lock pager without fresh ad
 * data.
 */
package kr.norsavex.peraswipe.lock;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AdErrorListener implements Response.ErrorListener {
    final CPSLock_Activity activity;

    AdErrorListener(CPSLock_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.setupLockPager();
    }
}

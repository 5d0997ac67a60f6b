/*
 * On tap, opens the purchase screen's link in an external viewer, then closes both its dialog and
 * the screen. The URL is read from the activity's defaultTitle field, and a repeated tap is
 * ignored.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;

import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;

class BuyLinkClickListener implements View.OnClickListener {
    final CPSStore_Buy activity;

    BuyLinkClickListener(CPSStore_Buy act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        CommonUtils commonUtils = new CommonUtils();

        // Prevent duplicated tap
        if (commonUtils.isRepeatedTap()) {
            return;
        }

        Logger.logDebug("CPSStore_Buy", "linkUrl : " + activity.defaultTitle);
        // An invalid URL skips the viewer but still falls through to dismiss and finish, so the
        // screen closes either way.
        if (URLUtil.isValidUrl(activity.defaultTitle)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    activity.defaultTitle));
            activity.startActivity(intent);
        }
        activity.dialog.dismiss();
        activity.finish();
    }
}

/*
 * On tap, opens the Lazada activity's lazadaUrl in an external viewer and finishes that activity.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;

import kr.norsavex.peraswipe.common.CommonUtils;

class LazadaLinkClickListener implements View.OnClickListener {
    final CPSStore_Lazada activity;

    LazadaLinkClickListener(CPSStore_Lazada act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        CommonUtils commonUtils = new CommonUtils();

        // Prevent duplicated tap
        if (commonUtils.isRepeatedTap()) {
            return;
        }
        // An invalid URL opens nothing but still falls through to finish, so the screen closes
        // either way.
        if (URLUtil.isValidUrl(activity.lazadaUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.lazadaUrl));
            activity.startActivity(intent);
        }
        activity.finish();
    }
}

/*
 * Ignores double taps, then either shows the rating dialog when HomeFragment.popupIds is empty or
 * requests endpoint 62 with date-list parameters, leaving the reply to owner.popupListener.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;

class HomeWebLinkListener implements View.OnClickListener {
    final HomeFragment owner;

    HomeWebLinkListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.isDoubleTap()) {
            return;
        }

        // A length below 1 means popupIds is empty, and then no request is sent.
        if (HomeFragment.popupIds.length() < 1) {
            owner.showRatingDialog();
            owner.ratingDialog.show();
            return;
        }

        String webURL = CPSCommon_JNI
                .getInstance()
                .getWebURL(62);
        new ApiClient(owner.getContext(), owner.popupListener)
                .sendRequest(webURL, owner.buildDateListParams());
    }
}

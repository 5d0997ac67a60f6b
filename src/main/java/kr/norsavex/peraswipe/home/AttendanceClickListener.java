/*
 * Opens the attendance dialog from cached preferences when it can, and asks the server otherwise.
 * With a stored attendance list it converts the first 28 entries to integers and shows an
 * AttendDialog sized to the screen with the stored count. With an empty list it sends a request
 * whose reply goes to owner.attendListener.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.AttendDialog;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;

class AttendanceClickListener implements View.OnClickListener {
    final HomeFragment owner;

    AttendanceClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.isDoubleTap()) {
            return;
        }

        CommonUtils commonUtils = new CommonUtils();
        int attendCnt = commonUtils.getIntPreference(owner.getContext(), "attendCnt");
        ArrayList<String> attendList = commonUtils.getStringListPreference(owner.getContext(), "attendList");
        ArrayList<Integer> itemList = new ArrayList<>();

        // A non-empty cached list skips the network call entirely.
        if (attendList.size() > 0) {
            // The list needs at least 28 entries, each a decimal integer string, or get or
            // parseInt throws; entries after the 28th are ignored.
            for (int i = 0; i < 28; i++) {
                itemList.add(i, Integer.parseInt(attendList.get(i)));
            }
            owner.loadingDialog = new AttendDialog(
                    owner.getContext(),
                    commonUtils.getScreenWidth(owner.getActivity().getWindowManager()),
                    commonUtils.getScreenHeight(owner.getActivity().getWindowManager()),
                    attendCnt,
                    itemList);
            owner.loadingDialog.show();
            return;
        }

        // Endpoint 58 is resolved by CPSCommon_JNI, and the reply is handled by the fragment's
        // attendListener, not here.
        String webURL = CPSCommon_JNI
                .getInstance()
                .getWebURL(58);
        new ApiClient(owner.getContext(), owner.attendListener)
                .sendRequest(webURL, owner.buildRequestParams());
    }
}

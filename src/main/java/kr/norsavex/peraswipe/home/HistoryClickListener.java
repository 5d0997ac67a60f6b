/*
 * Opens the CPSHome_History screen when tapped and passes the fragment's pendingTitle as the point
 * extra. Repeated taps are dropped, and without a network a toast appears instead; the selection
 * is logged before the activity starts.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;

class HistoryClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    HistoryClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        CommonUtils UTILS = new CommonUtils();
        if (UTILS.isRepeatedTap()) {
            return;
        }

        if (UTILS.getNetworkType(fragment.getContext()) > 0) {
            fragment.appConfig.logContentSelect("history");

            Intent intent = new Intent(fragment.getContext(), CPSHome_History.class);
            intent.putExtra("point", fragment.pendingTitle);
            fragment.startActivity(intent);
        } else {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Click handler that reads the fragment's state at tap time rather than when it is built; it logs
 * the "history" selection through the fragment's appConfig before opening the screen.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;

/**
 * Opens the history screen with pendingTitle as the "point" extra. Repeated taps are dropped, and
 * nothing opens while offline.
 */
class HistoryIconClickListener implements View.OnClickListener {
    final HomeFragment f;

    HistoryIconClickListener(HomeFragment fragment) {
        f = fragment;
    }
    @Override
    public void onClick(View view) {
        CommonUtils utils = new CommonUtils();
        if (utils.isRepeatedTap()) return;
        // A network type of zero or less is treated as offline.
        if (utils.getNetworkType(f.getContext()) > 0)
        {
            f.appConfig.logContentSelect("history");
            Intent intent = new Intent(f.getContext(), CPSHome_History.class);
            // The value is taken at tap time, so the history screen gets whatever pendingTitle
            // holds at that moment.
            intent.putExtra("point", f.pendingTitle);
            f.startActivity(intent);
        }
        else
        {
            Toast.makeText(f.getContext(), f.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Turns a run of quick taps on a settings view into a toggle for writing debug logs to a file. The
 * counter lives in CommonConfig, and a toast reports the new state.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;

class SecretTapClickListener implements View.OnClickListener {
    
    final SettingsFragment.SettingsAdapter holder;
    
    SecretTapClickListener(SettingsFragment.SettingsAdapter adapter) {
        holder = adapter;
    }
    
    @Override
    public void onClick(View view) {
        // Taps on a view that is not clickable are ignored entirely.
        if (view.isClickable()) {
            CommonUtils utils = new CommonUtils();
            if (utils.isWithinMillisSinceLast(500)) {
                CommonConfig.pendingCount++;
                // Counting starts at 0, so the toggle fires on the ninth tap that passes the 500
                // ms check, and the count then restarts at 0.
                if (CommonConfig.pendingCount == 9) {
                    CommonConfig.debugLogToFile = !CommonConfig.debugLogToFile;
                    CommonConfig.pendingCount = 0;
                    if (CommonConfig.debugLogToFile) {
                        Toast.makeText(holder.fragment.getActivity(), "Writes the logs to a file.",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(holder.fragment.getActivity(), "Do not write logs to a file.",
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // A tap that fails the 500 ms check resets the count, so all nine taps must come
                // in one unbroken run.
                CommonConfig.pendingCount = 0;
            }
        }
    }
}

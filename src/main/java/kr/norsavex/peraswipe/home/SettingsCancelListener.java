/*
 * Handles cancelling the settings lock dialog by keeping the lock enabled and making sure the lock
 * service runs.
 */
package kr.norsavex.peraswipe.home;

import android.content.DialogInterface;

import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;

class SettingsCancelListener implements DialogInterface.OnCancelListener {
    
    final SettingsFragment settings;
    
    SettingsCancelListener(SettingsFragment fragment) {
        settings = fragment;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Setting ready tells SettingsDismissListener, which reads it, to skip its lock-off path
        // for this close.
        settings.ready = true;
        dialog.cancel();
        SettingsFragment.lockEnabled = true;
        SettingsFragment.applyLockState(settings.getActivity(), true);
        
        CommonUtils utils = new CommonUtils();
        settings.lockOn = true;
        // The service is started only when it is not already running, so a cancel never starts a
        // second instance.
        if (!utils.isLockServiceRunning(settings.getActivity())) {
            utils.startLockService(settings.getActivity(), "start");
            Logger.logDebug("CPSHome_Settings", "start Lock Service from settings");
        }
    }
}

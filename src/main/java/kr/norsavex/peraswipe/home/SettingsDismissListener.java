/*
 * Handles the close of the settings lock dialog. Unless SettingsCancelListener set ready first, it
 * turns the lock state off and stops the lock service and its notification. It then either starts
 * CPSHome_AlarmService with an hour value chosen in the dialog, or stores isRestartLock as false.
 * After a cancel it only resets ready. Both paths refresh the settings list.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;

class SettingsDismissListener implements DialogInterface.OnDismissListener {
    
    final SettingsFragment settings;
    
    SettingsDismissListener(SettingsFragment fragment) {
        settings = fragment;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
        // ready true means the cancel listener already kept the lock on, so only the flag is reset
        // in the else branch.
        if (!settings.ready) {
            CommonUtils utils = new CommonUtils();
            NotificationManager manager = (NotificationManager) settings.getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            
            SettingsFragment.applyLockState(settings.getActivity(), false);
            if (utils.isLockServiceRunning(settings.getActivity())) {
                utils.stopLockService(settings.getActivity());
                // The notification with id productIds[1] is cancelled together with the service it
                // belongs to.
                manager.cancel(CommonConfig.productIds[1]);
                Logger.logDebug("CPSHome_Settings", "stop Lock Service from settings");
            }
            // getSelectedValue must not return null, since a switch on a null String throws
            // NullPointerException.
            String inputText = settings.settingsDialog.getSelectedValue();
            Intent intent = new Intent(settings.getActivity(), CPSHome_AlarmService.class);
            // Values map as 0 to 2 hours, 1 to 4, 2 to 8 and 3 to 24; 4 starts no service and
            // stores isRestartLock false; any other value falls back to 2 hours. For example,
            // choosing 2 sends hour 8.
            switch (inputText) {
                case "0":
                    intent.putExtra("hour", 2);
                    // From Android O on, a service started this way must call startForeground soon
                    // after starting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        settings.getActivity().startForegroundService(intent);
                    } else {
                        settings.getActivity().startService(intent);
                    }
                    break;
                case "1":
                    intent.putExtra("hour", 4);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        settings.getActivity().startForegroundService(intent);
                    } else {
                        settings.getActivity().startService(intent);
                    }
                    break;
                case "2":
                    intent.putExtra("hour", 8);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        settings.getActivity().startForegroundService(intent);
                    } else {
                        settings.getActivity().startService(intent);
                    }
                    break;
                case "3":
                    intent.putExtra("hour", 24);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        settings.getActivity().startForegroundService(intent);
                    } else {
                        settings.getActivity().startService(intent);
                    }
                    break;
                case "4":
                    utils.putBoolean(settings.getActivity(), "isRestartLock", false);
                    break;
                default:
                    intent.putExtra("hour", 2);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        settings.getActivity().startForegroundService(intent);
                    } else {
                        settings.getActivity().startService(intent);
                    }
                    break;
            }
            // The adapter may not be set yet, so the list refresh is skipped when it is null.
            if (settings.adapter != null) {
                settings.adapter.notifyDataSetChanged();
            }
        } else {
            // The flag is reset so the next close without a cancel takes the lock-off path again.
            settings.ready = false;
            if (settings.adapter != null) {
                settings.adapter.notifyDataSetChanged();
            }
        }
    }
}

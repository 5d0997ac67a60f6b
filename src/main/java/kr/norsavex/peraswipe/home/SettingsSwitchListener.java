/*
 * Reacts to the three settings switches, each told apart by the list position given when the row
 * was bound. Position 1 turns the lock screen on or off, position 2 point notifications and
 * position 3 sound; each updates the matching SettingsFragment field and its preference. Turning
 * the lock off opens the lock dialog. Turning point notifications off also cancels the
 * productIds[2] notification.
 */
package kr.norsavex.peraswipe.home;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;

class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment.SettingsAdapter adapter;
    final int position;

    SettingsSwitchListener(final SettingsFragment.SettingsAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CommonUtils commonUtils = new CommonUtils();
        final NotificationManager mNM = (NotificationManager) adapter.fragment.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        Logger.logDebug("CPSHome_Settings", "---------- Switch on is " + isChecked + " / Position: " + position);
        if (isChecked && position == 1) {
            // The lock is switched on only when the stored "userInfo" list has more than 14
            // entries; otherwise nothing is written and lockOn keeps its value.
            if (commonUtils.getStringListPreference(adapter.fragment.getActivity(), "userInfo").size() > 14) {
                // applyLockState also unsubscribes from the "_Lockscreen" topic and sets the
                // static lockEnabled.
                SettingsFragment.applyLockState(adapter.fragment.getActivity(), true);
                adapter.fragment.lockOn = true;
                commonUtils.putBoolean(adapter.fragment.getActivity(), "isLock", true);
                boolean result = commonUtils.isLockServiceRunning(adapter.fragment.getActivity());
                // The lock service is started, and any running CPSHome_AlarmService stopped, only
                // when the lock service is not already running.
                if (!result) {
                    commonUtils.startLockService(adapter.fragment.getActivity(), "start");
                    Logger.logDebug("CPSHome_Settings", "start Lock Service from settings");
                    ActivityManager manager = (ActivityManager) adapter.fragment.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                    // Integer.MAX_VALUE asks for every running service, and each one whose class
                    // name matches is stopped.
                    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                        if ("kr.norsavex.peraswipe.home.CPSHome_AlarmService".equals(service.service.getClassName())) {
                            Logger.logDebug("CPSHome_Settings", "### stop CPSHome_AlarmService due to On!");

                            adapter.fragment.getContext().stopService(new Intent(adapter.fragment.getContext(), CPSHome_AlarmService.class));
                        }
                    }
                }
            }
        } else if (!isChecked && position == 1) {
            // The off path writes only lockOn and "isLock" before building the dialog with
            // showLockDialog(), which must run first because it creates settingsDialog.
            adapter.fragment.lockOn = false;
            commonUtils.putBoolean(adapter.fragment.getActivity(), "isLock", false);
            adapter.fragment.showLockDialog();
            adapter.fragment.settingsDialog.show();
        }

        if (isChecked && position == 2) {
            adapter.fragment.pointNotiOn = true;
            commonUtils.putBoolean(adapter.fragment.getActivity(), "isPointNoti", true);
        } else if (!isChecked && position == 2) {
            adapter.fragment.pointNotiOn = false;
            commonUtils.putBoolean(adapter.fragment.getActivity(), "isPointNoti", false);
            // Uses the same notification id source as the account screens, but index 2 instead of
            // 1.
            mNM.cancel(CommonConfig.productIds[2]);
        }

        if (isChecked && position == 3) {
            adapter.fragment.soundOn = true;
            commonUtils.putBoolean(adapter.fragment.getActivity(), "isSoundOn", true);
        } else if (!isChecked && position == 3) {
            // Sound only changes the field and the "isSoundOn" preference; no notification or
            // service is touched.
            adapter.fragment.soundOn = false;
            commonUtils.putBoolean(adapter.fragment.getActivity(), "isSoundOn", false);
        }
    }
}

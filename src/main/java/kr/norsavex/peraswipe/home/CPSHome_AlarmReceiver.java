package kr.norsavex.peraswipe.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.norsavex.peraswipe.common.CommonUtils;

/**
 * Restarts the lock when the alarm fires and stops the alarm service
 */
public class CPSHome_AlarmReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        CommonUtils UTILS = new CommonUtils();

        //start cps service
        UTILS.startLockService(context, "start");

        //save lock state
        boolean lock = true;
        SettingsFragment.saveLockState(context, lock);

        Intent in = new Intent(context, CPSHome_AlarmService.class);
        context.stopService(in);
    }
}

/*
 * Handles system broadcasts for the lock screen. On screen off, with lock state 0, it opens
 * CPSLock_Loading unless the loading or lock activity is already running. On screen on, with lock
 * state 0, it forwards a broadcast if the lock activity is running. On boot, it turns locking on
 * once and opens the loading screen with the BOOT extra. Package added and replaced broadcasts go
 * to the CPSLock_InstallPkg application, which must be the app's Application class for the cast to
 * work.
 */
package kr.norsavex.peraswipe.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.home.SettingsFragment;

public class CPSLock_Receiver extends BroadcastReceiver
{

    /**
     * Static, so every receiver instance reads the same value. The screen and boot branches act
     * only when it is 0; the package branches ignore it.
     */
    private static int lockState;

    private CallStateListener callStateListener;

    public static int getLockState()
    {
        return lockState;
    }

    public static void setLockState(int state)
    {
        lockState = state;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Each receiver registers its call state listener once, on its first broadcast, whatever its action.
        if(callStateListener == null)
        {
            callStateListener = new CallStateListener(this);
            telManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // Exactly one branch runs, chosen by action; any other action gets only the call-state
        // listener setup above.
        if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) // screen on 된 경우
        {
            CommonUtils common = new CommonUtils();

            if(getLockState() == 0)
            {
                try
                {
                    // Activities are matched by substring of their names, so any name containing
                    // "CPSLock_Activity" counts.
                    String[] runningTopActivities = common.getRunningTopActivities(context);
                    for(int i = 0; i < runningTopActivities.length; i++)
                    {
                        String activity = runningTopActivities[i];

                        // The broadcast is sent once for each matching entry, so two matches send
                        // it twice.
                        if(activity.contains("CPSLock_Activity"))
                        {
                            // Broadcast actions match exactly, so whatever receives this must use
                            // the same spelling and case.
                            Intent send = new Intent("CPSLock_ACtivity.SCREEN_ON");
                            context.sendBroadcast(send);
                        }
                    }
                }
                catch(NullPointerException e)
                {
                    Logger.logDebug("CPSLock_Receiver", "NullPointerException : screen On!!!!!");
                }
            }

        }
        else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        {

            // 스크린 오프 시 잠금화면 뜨도록...
            if(getLockState() == 0)
            {
                CommonUtils common = new CommonUtils();

                try
                {
                    String[] runningActivities = common.getRunningTopActivities(context);
                    boolean isLock = false;

                    for(int i = 0; i < runningActivities.length; i++)
                    {
                        String activity = runningActivities[i];

                        // Either the loading or the lock activity counts as already locked, so the
                        // lock screen is not opened on top of itself.
                        if(activity.contains("CPSLock_Loading") || activity.contains("CPSLock_Activity"))
                        {
                            isLock = true;
                        }
                    }

                    if(isLock == false) // 현재 잠금화면 로딩!!!
                    {
                        Logger.logDebug("CPSLock_Receiver", "start LockScreen!!!!!");
                        Intent intent2 = new Intent(context, CPSLock_Loading.class);
                        intent2.putExtra("screenOff", true);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // SINGLE_TOP reuses a CPSLock_Loading already on top, and NEW_TASK is
                        // needed to start an activity from a receiver's context.
                        intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent2);
                    }
                }
                catch(NullPointerException e)
                {
                    // If reading the running activities throws, the lock screen is opened anyway,
                    // just as when no lock activity is found.
                    Logger.logDebug("CPSLock_Receiver", "NullPointerException : start LockScreen!!!!!");
                    Intent intent2 = new Intent(context, CPSLock_Loading.class);
                    intent2.putExtra("screenOff", true);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent2);
                }
            }

        }
        else if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            if(getLockState() == 0)
            {
                CommonUtils common = new CommonUtils();
                String[] runningActivities = common.getRunningTopActivities(context);

                // "isRestartLock" is set true the first time this branch finds it false. So the
                // service start and saved lock state happen only until that flag is cleared.
                boolean isRestartToTrue = common.getBoolean2(context, "isRestartLock");

                if(isRestartToTrue == false)
                {
                    common.startLockService(context, "start");
                    common.putBoolean(context, "isRestartLock", true);
                    SettingsFragment.saveLockState(context, true);
                }


                try
                {
                    boolean isLock = false;

                    for(int i = 0; i < runningActivities.length; i++)
                    {
                        String activity = runningActivities[i];

                        if(activity.contains("CPSLock_Loading") || activity.contains("CPSLock_Activity"))
                        {
                            isLock = true;
                        }
                    }

                    if(isLock == false)
                    {
                        Logger.logDebug("CPSLock_Receiver", "start Lock_Service by BOOT_COMPLETED!!");
                        Intent intent2 = new Intent(context, CPSLock_Loading.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent2.putExtra("BOOT", true);
                        context.startActivity(intent2);
                    }
                }
                catch(Exception e)
                {
                    // Any exception here, not just a null, falls back to opening the loading
                    // screen with BOOT set.
                    Logger.logDebug("CPSLock_Receiver", "NullPointerException : " + e.getMessage());
                    Intent intent2 = new Intent(context, CPSLock_Loading.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent2.putExtra("BOOT", true);
                    context.startActivity(intent2);
                }
            }

        }
        else if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) // 앱이 설치되었다면...
        {
            Uri data = intent.getData();
            // A package broadcast's data URI has the form "package:<name>", so its scheme-specific
            // part is the package name.
            String packageName = data.getSchemeSpecificPart();

            // This cast works only if CPSLock_InstallPkg is the app's Application class.
            CPSLock_InstallPkg ap = ((CPSLock_InstallPkg) context.getApplicationContext());
            ap.onPackageAdded(packageName);

            Logger.logDebug("CPSLock_Receiver", "A Package is installed!!" + packageName);
        }
        else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) // 패키지가 업데이트 된 경우
        {
            Uri data = intent.getData();
            String packageName = data.getSchemeSpecificPart();

            CPSLock_InstallPkg ap = ((CPSLock_InstallPkg) context.getApplicationContext());

            // Only a replaced "kr.norsavex.peraswipe" package clears the slot caches; other
            // replaced packages are only logged.
            if(packageName.equals("kr.norsavex.peraswipe"))
            {
                ap.initSlots();
            }

            Logger.logDebug("CPSLock_Receiver", "The Peraswipe is updated!!" + packageName);
        }
    }

}

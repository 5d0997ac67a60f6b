/*
 * Schedules a one-shot broadcast alarm a given number of hours ahead and listens for it itself.
 * onCreate registers a CPSHome_AlarmReceiver for the ALARM_START action, and onStartCommand reads
 * the hour extra and sets the alarm. When the broadcast arrives, the receiver restarts the lock
 * and stops this service. onDestroy unregisters the receiver and cancels the alarm and its
 * PendingIntent, so stopping the service early also drops a pending alarm.
 */
package kr.norsavex.peraswipe.home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import java.util.Calendar;

import kr.norsavex.peraswipe.common.Logger;

/**
 * Schedules an alarm the given number of hours ahead and
 * listens for it with CPSHome_AlarmReceiver
 */
public class CPSHome_AlarmService extends Service {

    private final String tag = "CPSHome_AlarmService";
    private BroadcastReceiver receiver;
    PendingIntent alarmIntent = null;
    AlarmManager alarmManager = null;

    public CPSHome_AlarmService() {
    }

    private void scheduleAlarm(int hour) {

        // 0 means no alarm, and it is also the default when the hour extra is missing. Adding to
        // HOUR relies on Calendar's lenient rollover: at 10:30 AM with hour 5, HOUR becomes 15 and
        // normalizes to 3:30 PM, keeping minutes and seconds.
        if (hour == 0) { return; }
        Calendar time = Calendar.getInstance();
        int curTime = time.get(Calendar.HOUR) + hour;
        time.set(Calendar.HOUR, curTime);

        // The fixed request code 1279 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a
        // later start replaces the earlier alarm rather than adding a second. RTC fires on
        // wall-clock time without waking the device; setExact is used from API 19 on, where plain
        // set may be delayed.
        Intent intent = new Intent("kr.norsavex.peraswipe.ALARM_START");

        // create pending intent
        alarmIntent = PendingIntent.getBroadcast(getBaseContext(), 1279, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // get alarm manager
        alarmManager = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);

        // set alarm
        if (Build.VERSION.SDK_INT >= 19)
            alarmManager.setExact(AlarmManager.RTC, time.getTimeInMillis(), alarmIntent);
        else
            alarmManager.set(AlarmManager.RTC, time.getTimeInMillis(), alarmIntent);

    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logDebug(tag, "onBind : ");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter("kr.norsavex.peraswipe.ALARM_START");

        receiver = new CPSHome_AlarmReceiver();

        registerReceiver(receiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver from onCreate is removed first. The alarm is then cancelled through the
        // manager before the PendingIntent itself is cancelled.
        unregisterReceiver(receiver);

        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent);
            alarmManager = null;
        }

        if (alarmIntent != null) {
            alarmIntent.cancel();
            alarmIntent = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            int hour = intent.getIntExtra("hour", 0);
            scheduleAlarm(hour);
        }
        // With START_STICKY the system may restart the service with a null intent, which the check
        // above skips without scheduling.
        return START_STICKY;
    }
}

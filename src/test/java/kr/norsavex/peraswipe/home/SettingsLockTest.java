/*
 * Drives the lock switch on the settings page under Robolectric and checks three outcomes: a timed
 * pause that schedules an alarm service, a pause until restart, and a cancel that turns the lock
 * back on. The helpers run the two dialogs in a fixed order. switchOff brings up the lock dialog,
 * and choose opens the duration list from it and confirms. drainServices empties the application's
 * started-service queue, so each assertion sees only the services that the step under test
 * started. The lock state is always read back through the "isLock" preference.
 */
package kr.norsavex.peraswipe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.lock.CPSLock_Service;

@RunWith(RobolectricTestRunner.class)
public class SettingsLockTest extends HomeTestBase {

    /**
     * The application whose preferences and started-service queue every helper and test reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Switches the lock off on the settings page and returns the lock dialog it shows. */
    private LockScreenDialog switchOff() {
        ListView list = list(settingsPage());
        // Cleared before the switch is flipped, so services started while the page was built are
        // not taken for ones the switch starts.
        drainServices();
        ((Switch) row(list, 1).findViewById(R.id.switchsetting)).setChecked(false);
        // The dialog appears asynchronously, so the looper is idled for up to 2000 ms until it
        // shows; by then "isLock" is already false.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LockScreenDialog, 2000);
        assertFalse(new CommonUtils().getBoolean2(app, "isLock"));
        return (LockScreenDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the row of the duration list, then confirms the lock dialog. */
    private void choose(LockScreenDialog dialog, int position) {
        dialog.findViewById(R.id.tvSetTime).performClick();
        TurnOffDialog times = (TurnOffDialog) ShadowDialog.getLatestDialog();
        ListView timeList = (ListView) times.findViewById(R.id.lvSetTime);
        // The position is passed as both position and id, so the list's item listener gets the
        // same row either way.
        timeList.performItemClick(null, position, position);
        TestSupport.idleUntil(() -> !times.isShowing(), 2000);
        // The chosen duration's message is copied onto the lock dialog's time label, and OK then
        // confirms that choice.
        assertEquals(times.getMessage(), ((TextView) dialog.findViewById(R.id.tvSetTime)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        TestSupport.idleUntil(() -> !dialog.isShowing(), 2000);
    }

    private void drainServices() {
        // Each call pops one intent, and the loop ends at null, when the queue is empty.
        while (nextService() != null) { }
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void offForFourHoursSetsTheAlarmThatTurnsTheLockBackOn() {
        // Row 1 is the four-hour choice, as the "hour" extra of 4 below confirms.
        choose(switchOff(), 1);
        Intent alarm = nextService();
        assertEquals(CPSHome_AlarmService.class.getName(), alarm.getComponent().getClassName());
        assertEquals(4, alarm.getIntExtra("hour", 0));

        ServiceController<CPSHome_AlarmService> service = Robolectric.buildService(CPSHome_AlarmService.class, alarm);
        service.create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm at = alarms.getNextScheduledAlarm();
        // Adding one minute absorbs the time spent between scheduling and this line. For example,
        // 14399990 ms left plus 60000 gives 14459990, which integer-divides to 4.
        long hours = (at.getTriggerAtMs() - System.currentTimeMillis() + 60000) / 3600000;
        assertEquals(4, hours);

        // Drained so that the lock service the broadcast starts is the next intent in the queue.
        drainServices();
        // Sent directly instead of waiting for the alarm. On receipt the lock turns back on, the
        // lock service starts and the alarm service stops.
        app.sendBroadcast(new Intent("kr.norsavex.peraswipe.ALARM_START"));
        TestSupport.idleUntil(() -> new CommonUtils().getBoolean2(app, "isLock"), 2000);
        assertTrue(new CommonUtils().getBoolean2(app, "isLock"));
        assertEquals(CPSLock_Service.class.getName(), nextService().getComponent().getClassName());
        assertEquals(CPSHome_AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void untilRestartStoresThatChoice() {
        // Row 4 is the until-restart choice: it clears "isRestartLock" and, unlike the timed
        // choice, starts no service.
        choose(switchOff(), 4);
        assertFalse(new CommonUtils().getBoolean2(app, "isRestartLock"));
        assertEquals(null, nextService());
    }

    @Test
    public void cancelTurnsTheLockBackOnAndSwitchOnStartsTheService() {
        LockScreenDialog dialog = switchOff();
        dialog.findViewById(R.id.btnCancel).performClick();
        TestSupport.idleUntil(() -> new CommonUtils().getBoolean2(app, "isLock"), 2000);
        assertTrue(new CommonUtils().getBoolean2(app, "isLock"));
        assertEquals(CPSLock_Service.class.getName(), nextService().getComponent().getClassName());

        // Reset to false so that the switch-on step below visibly changes the preference.
        new CommonUtils().putBoolean(app, "isLock", false);
        ListView list = list(settingsPage());
        drainServices();
        ((Switch) row(list, 1).findViewById(R.id.switchsetting)).setChecked(true);
        assertTrue(new CommonUtils().getBoolean2(app, "isLock"));
        assertEquals(CPSLock_Service.class.getName(), nextService().getComponent().getClassName());
    }
}

/*
 * Checks the lock screen's life cycle under Robolectric against the test backend. It covers the
 * foreground lock service, which caches the next hour's slot and the images, and the screen opened
 * on screen-off with its clock, points and bonus queue. It also covers the resync on screen-on,
 * the restart at the end of the hour, the boot restart outside calls, and the offline open from
 * the cache. setClock fixes the server's clock, so hour boundaries can be reached on demand. The
 * static timers are cancelled after each test.
 */
package kr.norsavex.peraswipe.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppTask;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.FileCache;
import kr.norsavex.peraswipe.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private BackendServer server;
    private Application app;
    /**
     * Reads and writes preferences, and starts the lock service.
     */
    private final CommonUtils prefs = new CommonUtils();

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        LockTestSupport.member(server);
    }

    @After
    public void tearDown() {
        // The lock screen's timers are static and would outlive the test.
        if (CPSLock_Activity.bonusTimer != null) CPSLock_Activity.bonusTimer.cancel();
        if (CPSLock_Activity.screenTimer != null) CPSLock_Activity.screenTimer.cancel();
    }

    private void setClock(int hour, int minute) {
        // Keeps today's date and the current seconds and replaces only the hour and minute.
        // setClock(10, 50) therefore gives 10:50 today, fixed in the system zone for the rest of
        // the test.
        LocalDateTime t = LocalDateTime.now().withHour(hour).withMinute(minute);
        server.state().clock = Clock.fixed(t.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    @Test
    public void lockOnStartsTheForegroundServiceWhichCachesTheScheduleAndImages() throws Exception {
        // Asks CommonUtils to start the lock service; the started intent is then run by hand.
        prefs.startLockService(app, "start");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CPSLock_Service.class.getName(), start.getComponent().getClassName());
        ServiceController<CPSLock_Service> controller = Robolectric.buildService(CPSLock_Service.class, start);
        CPSLock_Service service = controller.create().startCommand(0, 1).get();
        try {
            assertTrue(TestSupport.idleUntil(() -> shadowOf(service).getLastForegroundNotification() != null, 5000));
            Notification n = shadowOf(service).getLastForegroundNotification();
            assertEquals(app.getString(R.string.lock_noti_ad), n.extras.getString(Notification.EXTRA_TEXT));

            AesCrypto aes = new AesCrypto();
            // The slot cache is named after the next hour; at 14:xx, for example, the prefix is
            // "slot15_".
            FileCache slot = new FileCache("slot" + (LocalDateTime.now().getHour() + 1) + "_");
            FileCache images = new FileCache("lock");
            // Cached images are keyed by the encrypted file name written in hex.
            String image = aes.toHexString(aes.encryptString("e53935.png"));
            assertTrue(TestSupport.idleUntil(() -> slot.cacheExists(null) && images.imageExists(image)
                    && new LockDbManager(app).containsName("e53935.png"), 15000));
            // The cached slot is read back through the same AesCrypto helper and must come out as
            // a JSON list of ads.
            String hour = new String(aes.encryptBytes(aes.fromHexString(slot.readCache())), StandardCharsets.UTF_8);
            assertTrue(hour, hour.startsWith("[{") && hour.contains("\"com_name\":\"Bright Cafe\""));
        } finally {
            controller.destroy(); // ends the loop thread, whose sleeps take no time under Robolectric
        }
    }

    @Test
    public void screenOffShowsTheHoursAdsWithClockAndPointsAndQueuesTheBonusOfAPageSeenForASecond() {
        CPSLock_Activity lock = LockTestSupport.screenOff();
        // The hour's slot holds six ads.
        assertEquals(6, lock.slotManager.queue.size());
        assertTrue(((TextView) lock.findViewById(R.id.sTime)).getText().toString().matches("\\d{1,2}:\\d\\d"));
        assertTrue(((TextView) lock.findViewById(R.id.sDate)).getText().toString().matches("\\d\\d\\.\\d\\d \\(.+\\)"));
        TextView release = lock.findViewById(R.id.releasePoint);
        // "+2" is the unlock reward alone. After page 1 has been seen for a second it becomes
        // "+3", and the page's id is queued in "bonusQueue" and as an "id:" entry in
        // "imprUnlockQueue".
        assertEquals("+2", release.getText().toString());

        lock.<VerticalViewPager>findViewById(R.id.lockpager).setCurrentItem(1);
        int id = lock.slotManager.queue.get(1).id;
        assertTrue(TestSupport.idleUntil(() -> "+3".equals(release.getText().toString()), 5000));
        assertEquals(String.valueOf(id), prefs.getStringPreference(app, "bonusQueue"));
        assertTrue(prefs.getStringPreference(app, "imprUnlockQueue").startsWith(id + ":"));
    }

    @Test
    public void screenOnResyncsTheTimeAndTheHourEndRestartsWithTheNextSlot() {
        setClock(10, 50);
        CPSLock_Activity lock = LockTestSupport.screenOff();
        // Opened at 10:50, the screen shows hour 10 and starts the static screen timer.
        assertEquals(10, lock.currentHour);
        assertNotNull(CPSLock_Activity.screenTimer);

        // A recent task whose top activity is the lock screen is registered before the screen-on
        // broadcast, which then brings the open screen's minute to 58.
        ActivityManager.AppTask task = Shadow.newInstanceOf(ActivityManager.AppTask.class);
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName(app, CPSLock_Activity.class);
        ((ShadowAppTask) Shadow.extract(task)).setTaskInfo(info);
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));
        setClock(10, 58);
        new CPSLock_Receiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(TestSupport.idleUntil(() -> lock.currentMinute == 58, 10000));

        // At 11:00, finishing the screen timer restarts through CPSLock_Loading. The new screen
        // shows hour 11, and its queue starts with slot 12.
        setClock(11, 0);
        lock.screenTimerListener.onFinished();
        Intent restart = shadowOf(lock).getNextStartedActivity();
        assertEquals(CPSLock_Loading.class.getName(), restart.getComponent().getClassName());
        CPSLock_Activity next = TestSupport.follow(TestSupport.launch(restart), 10000);
        assertEquals(11, next.currentHour);
        TestSupport.idleUntil(() -> next.slotManager.queue.size() > 0, 5000);
        assertEquals(12, next.slotManager.queue.get(0).timeslot);
    }

    @Test
    public void bootRestartsThePausedServiceOnceAndOpensTheLockScreenButNotDuringACall() {
        // False marks the lock screen as paused until restart.
        prefs.putBoolean(app, "isRestartLock", false); // the lock screen was paused until restart
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // During an off-hook call, the boot broadcast starts neither the service nor the screen.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        CPSLock_Receiver receiver = new CPSLock_Receiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(CPSLock_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent loading = shadowOf(app).getNextStartedActivity();
        // The loading screen is told it was opened at boot through the "BOOT" extra.
        assertTrue(loading.getBooleanExtra("BOOT", false));
        CPSLock_Activity lock = TestSupport.follow(TestSupport.launch(loading), 10000);
        assertTrue(TestSupport.idleUntil(() -> lock.slotManager.queue.size() > 0, 10000));

        // A further boot starts no service, so the restart happens only once, but it still opens
        // the lock screen.
        shadowOf(app).clearStartedServices();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheLockScreenOpensFromTheCachedSlot() {
        CPSLock_Activity online = LockTestSupport.screenOff();
        // The first screen fills the cache. With no active network, the next screen opens from
        // that cache with the same six ads and "+2".
        online.finish();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        CPSLock_Activity offline = LockTestSupport.screenOff();
        assertEquals(6, offline.slotManager.queue.size());
        assertEquals("+2", ((TextView) offline.findViewById(R.id.releasePoint)).getText().toString());
    }
}

package kr.norsavex.peraswipe.lock;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.server.BackendServer;
import kr.norsavex.peraswipe.server.Member;

/** The lock-screen tests' shared steps: a logged-in member, screen off, swipes. */
final class LockTestSupport {

    private LockTestSupport() {
    }

    /** A logged-in member on a device with external storage and no call in progress. */
    static Member member(BackendServer server) {
        TestSupport.grantAll();
        Member m = TestSupport.loggedIn(server, "juan01", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        CPSLock_Receiver.setLockState(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        delete(new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName()));
        return m;
    }

    /** A fresh install has no slot caches and no images. */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    /** The screen goes off: the receiver opens the loading screen, which opens the lock screen with its pages. */
    static CPSLock_Activity screenOff() {
        Application app = RuntimeEnvironment.getApplication();
        new CPSLock_Receiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertNotNull("loading screen started", loading);
        CPSLock_Activity lock = TestSupport.follow(TestSupport.launch(loading), 10000);
        CPSLock_FragBottom bottom = (CPSLock_FragBottom) lock.adFragment;
        TestSupport.idleUntil(() -> lock.slotManager.queue.size() > 0 && (!bottom.soundOn || bottom.audioManager != null), 10000);
        return lock;
    }

    /** A browser is installed: it opens http and https links (ad links, store pages). */
    static void browser() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, filter);
    }

    /** The next activity started with the intent's action and link, or null. */
    static Intent nextView() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
        }
        return null;
    }

    /** Presses the right-hand ("OK", "Allow") button of the dialog shown last. */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
    }

    /**
     * Shows the page of the ad with this id, and leaves it before its one-second bonus (a timer on
     * real time) can come due, so the points paid don't depend on how fast the machine runs.
     */
    static void showAd(CPSLock_Activity lock, int id) {
        VerticalViewPager pager = lock.findViewById(R.id.lockpager);
        for (int i = 0; i < lock.slotManager.queue.size(); i++) {
            if (lock.slotManager.queue.get(i).id == id) {
                pager.setCurrentItem(i);
                if (CPSLock_Activity.bonusTimer != null) CPSLock_Activity.bonusTimer.cancel();
                return;
            }
        }
        throw new AssertionError("no page for ad " + id);
    }

    /** Drags the swipe button to the right (unlock) or left (the ad's action) edge and lets go. */
    static void swipe(CPSLock_Activity lock, boolean right) {
        View button = lock.findViewById(R.id.img_lock_center_off);
        float to = right ? 5000 : -5000;
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 0, 0));
    }
}

/*
 * Runs the lock screen against the test backend and checks the points each gesture earns, read
 * from the member's accumulate total on the server. A right swipe pays the unlock plus any queued
 * bonus. A left swipe acts on the ad shown: it either pays and opens the ad's link at once, or
 * shows a mechanics dialog first. Install and run ads pay later, when the package is added or
 * comes to the foreground. The like screen pays only once. LockTestSupport supplies the steps:
 * screenOff opens a screen, showAd moves to an ad, and the other helpers swipe, confirm dialogs
 * and read the next opened link.
 */
package kr.norsavex.peraswipe.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CPSCommon_UsageRequest;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.server.BackendServer;
import kr.norsavex.peraswipe.server.LockEndpoints;
import kr.norsavex.peraswipe.server.Member;

@RunWith(RobolectricTestRunner.class)
public class LockRewardTest {
    private BackendServer server;
    private Application app;
    private Member member;

    @Before
    public void setUp() {
        // Each test gets its own server and a member registered through LockTestSupport, so
        // balances start fresh.
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        member = LockTestSupport.member(server);
        LockTestSupport.browser();
    }

    @After
    public void tearDown() {
        // The lock screen's timers are static and would outlive the test.
        if (CPSLock_Activity.bonusTimer != null) CPSLock_Activity.bonusTimer.cancel();
        if (CPSLock_Activity.screenTimer != null) CPSLock_Activity.screenTimer.cancel();
    }

    /**
     * Points are paid by asynchronous requests, so this waits up to 10 s for the exact total
     * instead of reading it once.
     */
    private boolean balance(long points) {
        return TestSupport.idleUntil(() -> member.accumulate == points, 10000);
    }

    private String dialogTexts() {
        return TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rightSwipeReportsTheUnlockWithItsBonusAndStopsPayingAtThePeriodLimit() {
        CPSLock_Activity lock = LockTestSupport.screenOff();
        lock.<VerticalViewPager>findViewById(R.id.lockpager).setCurrentItem(1);
        // The id on page 1 is kept so that its impression can be looked up on the server after the
        // swipe.
        int seen = lock.slotManager.queue.get(1).id;
        TextView release = lock.findViewById(R.id.releasePoint);
        // "+3" appears once the page has been viewed long enough to queue its bonus.
        assertTrue(TestSupport.idleUntil(() -> "+3".equals(release.getText().toString()), 5000));
        LockTestSupport.swipe(lock, true);
        assertTrue(balance(3)); // the unlock's 2 points and 1 for the bonus page
        // The first history entry is typed "u", for the unlock.
        assertEquals("u", member.pointHistory.get(0).get("type"));
        assertTrue(TestSupport.idleUntil(() -> server.state().extra.containsKey("lockCounts"), 5000));
        // The server keys its counts as "impression:" followed by the ad id.
        assertTrue(((Map<String, Long>) server.state().extra.get("lockCounts")).containsKey("impression:" + seen));

        // Starting the current period at 20 points means the next unlock pays nothing and sets
        // isPointLimitReached. The unlock after that only shows the expired-points toast, so the
        // total stays at 3.
        member.extra.put("periodKey", LockEndpoints.period(server.state()));
        member.extra.put("periodPoints", 20L);
        CPSLock_Activity atLimit = LockTestSupport.screenOff();
        LockTestSupport.swipe(atLimit, true);
        assertTrue(TestSupport.idleUntil(atLimit::isPointLimitReached, 10000));
        CPSLock_Activity after = LockTestSupport.screenOff();
        LockTestSupport.swipe(after, true);
        assertEquals(app.getString(R.string.lock_noti_expired_points), ShadowToast.getTextOfLatestToast());
        assertEquals(3, member.accumulate);
    }

    @Test
    public void leftSwipePaysAnEngageAdAndOpensItsLinkAndAMechanicsAdShowsItsDialogFirst() {
        CPSLock_Activity lock = LockTestSupport.screenOff();
        LockTestSupport.showAd(lock, 101);
        LockTestSupport.swipe(lock, false);
        // 2 for the unlock plus 3 for engaging ad 101.
        assertTrue(balance(2 + 3));
        assertEquals("https://example.com/cafe", LockTestSupport.nextView().getDataString());
        // The engaged ad's id leads "skippedAD", which is why the next queue holds 5 ads instead
        // of 6.
        assertTrue(new CommonUtils().getStringPreference(app, "skippedAD").startsWith("101"));

        CPSLock_Activity next = LockTestSupport.screenOff();
        assertEquals(5, next.slotManager.queue.size()); // the engaged ad is not shown again
        LockTestSupport.showAd(next, 102);
        LockTestSupport.swipe(next, false);
        // Ad 102 shows its mechanics dialog first, and nothing is paid until the dialog is
        // confirmed.
        assertTrue(dialogTexts().contains("Swipe left to visit the market."));
        assertEquals(5, member.accumulate);
        LockTestSupport.confirmDialog();
        // 5 already earned, plus 2 for this unlock and 2 for ad 102.
        assertTrue(balance(5 + 2 + 2));
        assertEquals("https://example.com/market", LockTestSupport.nextView().getDataString());
    }

    @Test
    public void installAdOpensTheStoreAndPaysOnceWhenThePackageIsAdded() {
        CPSLock_Activity lock = LockTestSupport.screenOff();
        LockTestSupport.showAd(lock, 103);
        LockTestSupport.swipe(lock, false);
        LockTestSupport.confirmDialog();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.starquest",
                LockTestSupport.nextView().getDataString());
        // Only the unlock is paid so far. The install's 10 points wait for the package-added
        // broadcast.
        assertTrue(balance(2));

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.starquest"));
        app.sendBroadcast(added);
        assertTrue(balance(2 + 10));
        assertEquals("i", member.pointHistory.get(1).get("type"));
        // A second broadcast for the same package. The never-true wait just runs the looper for a
        // second, so any second payment would land before the total is checked.
        app.sendBroadcast(added);
        TestSupport.idleUntil(() -> false, 1000);
        assertEquals(12, member.accumulate);
    }

    @Test
    public void runAdAsksForUsageAccessAndPaysOnceWhenTheAppRunsButNotForAnEntryNeverInstalled() throws Exception {
        CPSLock_Activity lock = LockTestSupport.screenOff();
        LockTestSupport.showAd(lock, 104);
        LockTestSupport.swipe(lock, false);
        LockTestSupport.confirmDialog();
        // A run ad needs usage access, and confirming this dialog starts the request screen.
        assertTrue(dialogTexts().contains("Please allow usage access permission for PERA SWIPE!"));
        LockTestSupport.confirmDialog();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(CPSCommon_UsageRequest.class.getName(), ask.getComponent().getClassName());
        // Access is granted before the request screen is launched, so that screen finds it already
        // allowed.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        TestSupport.launch(ask);
        ((CPSLock_InstallPkg) app).registerAdPackage("com.example.other", "999", false, "https://example.com/other", "Other");
        // Cleared so the next started service is the one the package-added broadcast causes.
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tunebox")));
        TestSupport.idleUntil(() -> false, 200);
        Intent check = shadowOf(app).getNextStartedService();
        // Adding the run ad's package starts the package-check service with "startpkgcheck", which
        // the test then runs by hand.
        assertEquals("startpkgcheck", check.getStringExtra("command"));
        Robolectric.buildService(CPSLock_CheckPkg.class, check).create().startCommand(0, 1);
        // The foreground event for the package is what turns into the run payment.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent("com.example.tunebox",
                System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // 2 for the unlock plus 12 for running the app.
        assertTrue(balance(2 + 12));
        assertEquals("a", member.pointHistory.get(1).get("type"));
        // After payment the pending run list empties to "[]" within 6 s, and the total stays at
        // 14.
        assertTrue(TestSupport.idleUntil(() -> "[]".equals(
                app.getSharedPreferences("pkg_pref_info", 0).getString("CPA", "")), 6000));
        assertEquals(14, member.accumulate);
    }

    @Test
    public void facebookLikeScreenPaysTheLikeOnceAndWithoutTheLikeSaysSo() {
        CPSLock_Activity lock = LockTestSupport.screenOff();
        LockTestSupport.showAd(lock, 105);
        LockTestSupport.swipe(lock, false);
        LockTestSupport.confirmDialog();
        CPSLock_Facebook fb = TestSupport.follow(lock, 5000);
        fb.findViewById(R.id.login_button).performClick();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(login).getView()).setText("fan@example.com");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.idleUntil(() -> fb.accessToken != null, 2000));

        // Claiming before liking is refused with a toast, and nothing is paid.
        fb.findViewById(R.id.btnGet).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        assertEquals("You didn't like the page. Please like the page.", ShadowToast.getTextOfLatestToast());

        fb.findViewById(R.id.btnLike).performClick();
        Intent open = LockTestSupport.nextView();
        assertEquals("https://www.facebook.com/PeraSwipeFans", open.getDataString());
        // The opened link is redirected to PageLikeActivity, and clicking its "Like" button
        // records the like.
        android.app.Activity page = TestSupport.launch(open.setClass(app, com.facebook.PageLikeActivity.class));
        clickText(page.getWindow().getDecorView(), "Like");
        fb.findViewById(R.id.btnGet).performClick();
        // 2 for the unlock plus 5 for the like.
        assertTrue(balance(2 + 5));
        assertTrue(TestSupport.idleUntil(() -> dialogTexts().contains("You get 5 points!"), 2000));

        // A second claim gets the already-paid dialog, and the total stays at 7.
        fb.findViewById(R.id.btnGet).performClick();
        assertTrue(dialogTexts().contains("You already get points!"));
        assertEquals(7, member.accumulate);
    }

    /**
     * Walks the view tree depth first and clicks each Button whose text equals the given text. It
     * does not stop at the first match, so every matching button is clicked.
     */
    private static void clickText(android.view.View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            v.performClick();
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) clickText(g.getChildAt(i), text);
        }
    }
}

/*
 * Opens the home screen's station page for a member with points, and checks the ad list and what
 * tapping each row does. Ads are dropped twice: once by the server for ads this member may not
 * see, and once by the app for URLs listed under "SkippedAdUrl", which leaves four rows. Each tap
 * first shows a mechanics dialog, and its right button then runs the row's action, which depends
 * on the action type. The action is one of four: open the like screen, open a follow link, record
 * a package for install, or, for install-and-run, first request usage access and then record the
 * package.
 */
package kr.norsavex.peraswipe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CPSCommon_UsageRequest;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.lock.CPSLock_Facebook;

@RunWith(RobolectricTestRunner.class)
public class StationTest extends HomeTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the test and read by tapAndPress, so they must be assigned before the first tap.
     */
    private CPSHome_Activity home;
    private StationFragment stn;
    private ListView list;

    /** Taps the row, checks its mechanics dialog and presses the dialog's right button. */
    private void tapAndPress(int position, String title, String guide) {
        // The position doubles as the id, so the list's listener sees the same row either way.
        list.performItemClick(null, position, position);
        String texts = TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The dialog's joined texts are the failure message, so a mismatch shows what the dialog
        // actually said.
        assertTrue(texts, texts.contains(title) && texts.contains(guide));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
    }

    @Test
    public void adListAndMechanicsByActionType() {
        // 1500 accumulated minus 300 redeemed gives the 1200 that the page shows as "1,200".
        member.accumulate = 1500;
        member.redeem = 300;
        CommonUtils utils = new CommonUtils();
        // Seeded so that the app drops the ad whose URL this is.
        utils.putStringList(app, "SkippedAdUrl", new ArrayList<>(Arrays.asList("https://follow.example.io/metrorunners")));

        home = Robolectric.buildActivity(CPSHome_Activity.class, new Intent(app, CPSHome_Activity.class).putExtra("page", 2)).setup().get();
        stn = (StationFragment) home.stnFragment;
        // ad 105 is for women only (server), ad 106 was skipped (app)
        assertTrue(TestSupport.idleUntil(() -> stn.adapter != null && stn.adapter.getCount() == 4
                && "1,200".equals(((TextView) stn.rootView.findViewById(R.id.tvStnTotalPts)).getText().toString()), 10000));
        list = stn.rootView.findViewById(R.id.lvStn);
        for (int k = 0; k < 4; k++) list.getAdapter().getView(k, null, list);
        String rows = TestSupport.texts(list.getAdapter().getView(0, null, list)) + TestSupport.texts(list.getAdapter().getView(3, null, list));
        assertTrue(rows, rows.contains("Sunny Bakery | Like | 10") && rows.contains("Budget Book | Install & Activate | 50"));

        tapAndPress(0, "MECHANICS", "Like the page to earn 10 points.");
        Intent like = shadowOf(home).getNextStartedActivity();
        assertEquals(CPSLock_Facebook.class.getName(), like.getComponent().getClassName());
        assertEquals("101", like.getStringExtra("adId"));

        tapAndPress(1, "MECHANICS", "Follow Blue Wave Surf to earn 10 points.");
        Intent follow = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        // The link is built from getWebURL(27) with the member ID and ad 102 in its query,
        // followed by further parameters.
        assertTrue(follow.getDataString().startsWith(CPSCommon_JNI.getInstance().getWebURL(27) + "?id=" + ID + "&ad_id=102&"));

        tapAndPress(2, "MECHANICS", "Points are added once the app is installed.");
        // An install ad records its package under "CPI" in "pkg_pref_info", so a later install can
        // be matched to it.
        assertTrue(app.getSharedPreferences("pkg_pref_info", 0).getString("CPI", "").contains("com.example.puzzlecity"));

        // install and run asks for usage access first
        tapAndPress(3, "MECHANICS", "Open the app for one minute to earn 50 points.");
        String ask = TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(ask, ask.contains("PERMISSION"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
        assertEquals(CPSCommon_UsageRequest.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Marking access granted lets the second tap skip the permission dialog and record the
        // package under "CPA".
        utils.putInt(app, "usage_pref_access", 1);
        tapAndPress(3, "MECHANICS", "Open the app for one minute");
        assertTrue(app.getSharedPreferences("pkg_pref_info", 0).getString("CPA", "").contains("com.example.budgetbook"));
    }
}

/*
 * Tests the home screen for a member who has earned 6000 points and redeemed 700. loaded waits for
 * the formatted 5,300P and the content list before each check. The tests cover the greeting, the
 * grade stored for the lock screen, and the content cells with their downloaded image. They also
 * cover tab and swipe page changes, the two-step back exit, the network-loss banner with a refresh
 * on return, and the screen that each header view starts.
 */
package kr.norsavex.peraswipe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.login.CPSLogin_REF;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends HomeTestBase {

    CPSHome_Activity home;

    @Before
    public void openHome() {
        // The balance to show is 6000 earned minus 700 redeemed, which gives the "5,300P" that
        // loaded waits for.
        member.accumulate = 6000;
        member.redeem = 700;
        home = Robolectric.buildActivity(CPSHome_Activity.class).setup().get();
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    ListView contents() {
        return home.findViewById(R.id.listViewContents);
    }

    void loaded() {
        // Both the points text and the list adapter must be present before a test touches the
        // page.
        assertTrue(TestSupport.idleUntil(() -> "5,300P".equals(text(R.id.textViewPoint))
                && contents().getAdapter() != null, 10000));
    }

    @Test
    public void showsGreetingPointsGradeAndContentCells() {
        loaded();
        assertEquals("Hello, Juan", text(R.id.textViewName));
        // 6000 points earned in total reach grade 3, which the app keeps for the lock screen too.
        assertTrue(TestSupport.idleUntil(() -> "3".equals(new CommonUtils().getStringPreference(home, "grade")), 5000));
        // The grade also sits at index 11 of the stored userInfo list.
        assertEquals("3", new CommonUtils().getStringListPreference(home, "userInfo").get(11));
        assertEquals(4, contents().getAdapter().getCount());
        // Position 1 is bound through the adapter, so it can be checked whether or not it is on
        // screen.
        View row = contents().getAdapter().getView(1, null, contents());
        assertEquals("Sponsored", ((TextView) row.findViewById(R.id.tvContents01)).getText().toString());
        assertEquals("Peso Saver Tips", ((TextView) row.findViewById(R.id.tvContents02)).getText().toString());
        ImageView image = row.findViewById(R.id.ivContents02);
        // The cell shows the image that the server serves, not the loading or failed placeholder
        // (resource drawables both).
        assertTrue(TestSupport.idleUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == -1, 10000));
        // The banner's ad stand-in loads no ad: the cell shows the failed-to-load image.
        RelativeLayout banner = row.findViewById(R.id.rlContents01);
        // The wait ends once the banner layout holds three children.
        assertTrue(TestSupport.idleUntil(() -> banner.getChildCount() == 3, 3000));
    }

    @Test
    public void tabsAndSwipesSwitchPagesAndBackTwiceExits() {
        loaded();
        home.findViewById(R.id.ibStore).performClick();
        // Each tab sets currentPage at once: Home 0, Store 1, STN 2, Settings 3.
        assertEquals(1, home.currentPage);
        // The store page shows the same balance without the "P" suffix.
        assertEquals("5,300", text(R.id.textViewPoint2));
        home.findViewById(R.id.ibSTN).performClick();
        assertEquals(2, home.currentPage);
        home.findViewById(R.id.ibSettings).performClick();
        assertEquals(3, home.currentPage);
        // A swipe to the right goes back one page.
        View pager = home.findViewById(R.id.pager);
        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        // The drag runs from 10% to 90% of the width, a swipe to the right, which takes page 3
        // back to page 2.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.9f, y, 0));
        assertEquals(2, home.currentPage);
        home.findViewById(R.id.ibHome).performClick();
        assertEquals(0, home.currentPage);

        // The first back press only warns with a toast. A second press right after it finishes the
        // activity.
        home.onBackPressed();
        assertEquals(home.getString(R.string.com_exit_app), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void networkLossShowsBannerAndReturnRefreshes() {
        loaded();
        View banner = home.findViewById(R.id.tvHomeNetErr);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        // The disconnected info keeps the live network's type, so only the state changes.
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, up.getType(), 0, true, NetworkInfo.State.DISCONNECTED);
        // The phone keeps one network, which drops.
        Network net = cm.getActiveNetwork();
        // The network list is rebuilt so that the phone's single network maps to the disconnected
        // info, and the broadcast makes the app check again.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(down);
        shadowOf(cm).addNetwork(net, down);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(TestSupport.idleUntil(() -> banner.getVisibility() == View.VISIBLE, 3000));

        // Earnings rise to 8000 while the phone is offline, so the refresh on return must show
        // 8000 - 700 = 7,300P.
        member.accumulate = 8000;
        shadowOf(cm).setActiveNetworkInfo(up);
        shadowOf(cm).addNetwork(net, up);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(TestSupport.idleUntil(() -> banner.getVisibility() != View.VISIBLE
                && "7,300P".equals(text(R.id.textViewPoint)), 10000));
    }

    @Test
    public void headerViewsOpenAccountHistoryEventAndInviteScreens() {
        loaded();
        // Views and screens pair by index. The name and character open the account screen, the
        // point views open history, the event views open the event list, and the ad image opens
        // the invite screen.
        int[] views = {R.id.textViewName, R.id.imageViewCharater, R.id.tvTouchHis, R.id.imageViewPoint,
                R.id.tvTouchEvt, R.id.imageViewEvent, R.id.imageViewAd};
        Class<?>[] screens = {CPSHome_Info.class, CPSHome_Info.class, CPSHome_History.class, CPSHome_History.class,
                CPSHome_Event.class, CPSHome_Event.class, CPSLogin_REF.class};
        for (int i = 0; i < views.length; i++) {
            press(home.findViewById(views[i]));
            // press first idles the main looper for 3 seconds, so the tap guards cannot swallow
            // the next tap in the loop.
            Intent next = TestSupport.nextStarted(home, 3000);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}

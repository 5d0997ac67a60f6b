/*
 * Covers the links on the home screen. Content cells open either the app's web view or a browser,
 * and a store link inside the web view falls back to the store's web page. Popups that show on
 * start are reported, stay pending after a plain close, and reopen from the notice icon, where
 * clicking one opens its link and records a click. Popup state lives in static fields of
 * HomeFragment and CommonConfig, so each test resets or sets it before the activity is built.
 * browserFor registers a handler for one URL so that a VIEW intent on it can start.
 */
package kr.norsavex.peraswipe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CPSCommon_Webview;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.PopupDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeLinksTest extends HomeTestBase {

    CPSHome_Activity home;

    @Before
    public void noPopupsYet() {
        // These static fields outlive a test, so each test starts with no pending popups.
        HomeFragment.popupIds = "";
        HomeFragment.popupPoints = 0;
    }

    void launch(boolean popups) {
        // The flag is set before the activity is built, because popups show on start only when it
        // is true.
        CommonConfig.popupShown = popups;
        home = Robolectric.buildActivity(CPSHome_Activity.class).setup().get();
        // A non-null adapter shows that the home contents have been bound.
        assertTrue(TestSupport.idleUntil(() -> ((ListView) home.findViewById(R.id.listViewContents)).getAdapter() != null, 10000));
    }

    /** Lets the browser open the link, as an installed browser would. */
    void browserFor(String url) {
        // The handler entry matches a VIEW intent on exactly this URL. Without it, the package
        // manager reports no app that can open the link.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser.example";
        info.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    @Test
    public void cellsOpenTheirLinkInTheAppsWebViewOrTheBrowser() {
        launch(false);
        ListView list = home.findViewById(R.id.listViewContents);
        assertTrue(TestSupport.idleUntil(() -> list.getChildCount() > 0, 3000));
        // getChildAt counts rows on screen, which need not be adapter position 0.
        View row = list.getChildAt(0); // the first row on screen
        assertEquals("Daily Lucky Draw", ((TextView) row.findViewById(R.id.tvContents01)).getText().toString());
        press(row.findViewById(R.id.llcontents01));
        Intent web = TestSupport.nextStarted(home, 3000);
        assertEquals(CPSCommon_Webview.class.getName(), web.getComponent().getClassName());
        // The server's port is picked at run time, so only the host and the path are fixed.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").matches("https://localhost:\\d+/web/28/page/1"));
        CPSCommon_Webview page = TestSupport.launch(web);
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.wvCommon)).getLastLoadedUrl());
        // A store link that no installed app takes opens the store's web page instead.
        WebView view = page.findViewById(R.id.wvCommon);
        // The request describes a user-started GET of a market link in the main frame. The client
        // under test needs no headers.
        WebResourceRequest market = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("market://details?id=com.example.game"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // The client handles the load itself and points the WebView at the store's web page with
        // the same id query.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, market));
        assertEquals("http://play.google.com/store/apps/details?id=com.example.game", shadowOf(view).getLastLoadedUrl());

        // A shop cell with webview "N" goes to the browser, with the member id for the shop.
        String shop = "https://www.lazada.example/flash-sale?src=peraswipe&aff_sub2=juan01";
        browserFor(shop);
        // The second cell of the same row is the shop link, whose URL carries the member id.
        press(row.findViewById(R.id.llcontents02));
        Intent browser = TestSupport.nextStarted(home, 3000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(shop, browser.getDataString());
    }

    List<PopupDialog> shownPopups() {
        List<PopupDialog> out = new ArrayList<>();
        // Only popups still showing count, so closed popups drop out.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof PopupDialog && d.isShowing()) out.add((PopupDialog) d);
        return out;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void popupsShowOnStartAndTheNoticeIconShowsPendingOnesWithTheirLink() {
        launch(true);
        // The two running popups show; the ended one does not. Each view is reported (URL 60).
        assertTrue(TestSupport.idleUntil(() -> shownPopups().size() == 2
                && server.state().extra.get("popupViews") != null
                && ((Map<String, Integer>) server.state().extra.get("popupViews")).size() == 2, 10000));
        // Close is tapped on each popup; closing this way leaves the popups pending.
        for (PopupDialog p : shownPopups()) {
            // Closing without "not today" keeps the popup pending for the notice icon.
            p.findViewById(R.id.rlClose).performClick();
        }
        // The two closed popups leave a pending count of 2.
        assertEquals(2, HomeFragment.popupPoints);

        press(home.findViewById(R.id.ivChkNoticeIcon));
        assertTrue(TestSupport.idleUntil(() -> shownPopups().size() == 2, 10000));
        // Showing the popups again from the icon empties the pending id list.
        assertEquals("", HomeFragment.popupIds);
        String link = "https://www.lazada.example/payday";
        browserFor(link);
        // The image is clicked on both popups, but the test expects popup 101 to record exactly
        // one click, and the started intent is the browser on the payday link.
        for (PopupDialog p : shownPopups()) p.findViewById(R.id.ivPopupImg).performClick();
        Intent browser = TestSupport.nextStarted(home, 3000);
        assertEquals(link, browser.getDataString());
        assertTrue(TestSupport.idleUntil(() -> server.state().extra.get("popupClicks") != null, 5000));
        assertEquals(1, (int) ((Map<String, Integer>) server.state().extra.get("popupClicks")).get("101"));
    }

    @Test
    public void noticeIconWithoutPendingPopupsShowsTheNoPopupNotice() {
        launch(false);
        press(home.findViewById(R.id.ivChkNoticeIcon));
        // With nothing pending, the icon shows a common dialog instead of popups.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CpsCommonDialog && d.isShowing());
    }
}

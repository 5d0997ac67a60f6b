/*
 * Opens the support pages reached from settings rows (notices, FAQ, help, promote, guide, version,
 * terms and privacy) against the test backend, and checks what each page loads and stores. Each
 * test starts from settingsPage; tap returns the intent that a row starts, and TestSupport.launch
 * builds that activity. Loaded data arrives asynchronously, so every check on it waits with
 * idleUntil. TestSupport.withDataFile replaces one server data file for the length of a block. A
 * null file makes a fetch fail, and other content sets what the server returns. Static
 * CommonConfig fields changed by a test are reset within that test.
 */
package kr.norsavex.peraswipe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.login.CPSLogin_USG;
import kr.norsavex.peraswipe.server.SettingsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SettingsSupportTest extends HomeTestBase {

    /**
     * Reads the text of a TextView by id from any activity; used for titles, versions and loaded
     * bodies.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void noticesListNewestFirstAndMarksTheOpenOneRead() {
        CommonUtils utils = new CommonUtils();
        // Set to true beforehand so the assertion below proves that opening the notices page
        // clears it.
        utils.putBoolean(RuntimeEnvironment.getApplication(), "noticeB", true);
        // The count stored under "noticeCnt" follows this static value, 3 here. It is set back to
        // "0" right after the check because later tests share it.
        CommonConfig.defaultValue = "3";
        CPSHome_Settings_Not notices = TestSupport.launch(tap(settingsPage(), 8));
        assertFalse(utils.getBoolean2(notices, "noticeB"));
        assertEquals(3, utils.getIntPreference(notices, "noticeCnt"));
        CommonConfig.defaultValue = "0";
        assertTrue(TestSupport.idleUntil(() -> notices.notiList.getExpandableListAdapter() != null, 10000));
        ExpandableListAdapter adapter = notices.notiList.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        // Group 0 holds the newest notice, so its title and date come first.
        assertEquals("Scheduled maintenance", ((NoticeGroup) adapter.getGroup(0)).title);
        assertEquals("04/20/2024", ((NoticeGroup) adapter.getGroup(0)).date);
        pause();
        View child = adapter.getChildView(0, 0, true, null, notices.notiList);
        assertTrue(((TextView) child.findViewById(R.id.childName)).getText().toString().contains("\n"));
        // Waits until the server's read record for this member includes notice 3, the one opened
        // above.
        assertTrue(TestSupport.idleUntil(() -> SettingsEndpoints.readNotices(member).contains("3"), 10000));
    }

    @Test
    public void faqIsFetchedWhenNewerElseTakenFromTheCache() {
        CPSHome_Activity home = settingsPage();
        // a list that doesn't arrive is fetched again on the next visit
        TestSupport.withDataFile("FAQ.json", null, () -> {
            // Even with FAQ.json withheld, the page ends with an adapter, so a failed fetch does
            // not leave it waiting.
            CPSHome_Settings_FAQ failed = TestSupport.launch(tap(home, 9));
            assertTrue(TestSupport.idleUntil(() -> failed.faqList.getExpandableListAdapter() != null, 10000));
        });
        CPSHome_Settings_FAQ faq = TestSupport.launch(tap(home, 9));
        assertTrue(TestSupport.idleUntil(() -> faq.faqList.getExpandableListAdapter() != null, 10000));
        // Four groups come from the served file, and its version "1.0" is stored for comparison on
        // later visits.
        assertEquals(4, faq.faqList.getExpandableListAdapter().getGroupCount());
        CommonUtils utils = new CommonUtils();
        assertEquals("1.0", utils.getStringPreference(faq, "faq_version"));

        // Planting this cache while the stored version stays "1.0" makes the next visit read
        // "faq_contents" instead of fetching, so the cached question appears first.
        utils.putString(faq, "faq_contents", "[{\"question\":\"Cached question\",\"answer\":\"Cached answer\"}]");
        CPSHome_Settings_FAQ again = TestSupport.launch(tap(home, 9));
        assertTrue(TestSupport.idleUntil(() -> again.faqList.getExpandableListAdapter() != null, 10000));
        assertEquals("Cached question", ((NameGroup) again.faqList.getExpandableListAdapter().getGroup(0)).name);

        utils.putString(faq, "faq_contents", "[]"); // an empty list opens an empty page
        CPSHome_Settings_FAQ empty = TestSupport.launch(tap(home, 9));
        assertTrue(TestSupport.idleUntil(() -> empty.faqList.getExpandableListAdapter() != null, 10000));
        assertEquals(0, empty.faqList.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void termsAndPrivacyTexts() {
        CPSHome_Activity home = settingsPage();
        // texts that don't arrive are fetched again on the next visit
        TestSupport.withDataFile("TERMS_OF_USE.txt", null, () -> TestSupport.withDataFile("PRIVACY_POLICY.txt", null, () -> {
            // webLoadingDialog is cleared once loading ends, whether or not any text arrived.
            CPSHome_Setting_second terms = TestSupport.launch(tap(home, 12));
            assertTrue(TestSupport.idleUntil(() -> terms.webLoadingDialog == null, 10000));
            CPSHome_Setting_second privacy = TestSupport.launch(tap(home, 13));
            assertTrue(TestSupport.idleUntil(() -> privacy.webLoadingDialog == null, 10000));
        }));
        CPSHome_Setting_second terms = TestSupport.launch(tap(home, 12));
        assertTrue(TestSupport.idleUntil(() -> text(terms, R.id.tvTerm).startsWith("TERMS OF USE"), 10000));
        assertEquals("Terms of Use", text(terms, R.id.tvTitle));
        CPSHome_Setting_second privacy = TestSupport.launch(tap(home, 13));
        assertTrue(TestSupport.idleUntil(() -> text(privacy, R.id.tvPolicy).startsWith("PRIVACY POLICY"), 10000));
        // A successful fetch also keeps the privacy text in preferences.
        assertFalse(new CommonUtils().getStringPreference(privacy, "privacy_policy_contents").isEmpty());
    }

    @Test
    public void helpPromoteAndTheFourPageGuide() {
        CPSHome_Activity home = settingsPage();
        CPSHome_Help help = TestSupport.launch(tap(home, 10));
        assertTrue(TestSupport.texts(help).contains("Having trouble? | Contact us!"));
        // Row 11 starts the promote page directly, without any dialog.
        assertEquals(CPSHome_ADV.class.getName(), tap(home, 11).getComponent().getClassName());
        Intent guide = tap(home, 14);
        // The extra defaults to true here, so reading false proves the guide intent sets it.
        assertFalse(guide.getBooleanExtra("bCheckHome", true));
        CPSLogin_USG usg = TestSupport.launch(guide);
        ((ViewPager) usg.findViewById(R.id.usgPager)).setCurrentItem(9);
        assertTrue(usg.findViewById(R.id.ivUsg4) != null && usg.findViewById(R.id.ivUsg5) == null);
    }

    /** Starts the app at its launcher; waits for the latest version that its fetch brings and for the main screen. */
    private static void startAndFetchVersion() {
        // Cleared so that the wait below can detect the value brought by the launcher's fetch.
        CommonConfig.popupImageUrl = null;
        CPSLoading loading = Robolectric.buildActivity(CPSLoading.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> CommonConfig.popupImageUrl != null, 10000));
        // After fetching, the launcher starts the main screen.
        assertEquals(CPSHome_Activity.class.getName(), TestSupport.nextStarted(loading, 10000).getComponent().getClassName());
    }

    @Test
    public void versionComparesCurrentWithTheFetchedLatest() throws Exception {
        startAndFetchVersion();
        CPSHome_Activity home = settingsPage();
        CPSHome_Version version = TestSupport.launch(tap(home, 6));
        String current = version.currentVersion;
        assertEquals(current, text(version, R.id.tvCurVersion));
        // The latest version shown is the trimmed AppVer.txt content. It differs from the current
        // version, so the update button is enabled.
        assertEquals(server.state().dataText("AppVer.txt").trim(), text(version, R.id.tvLastVersion));
        assertTrue(version.newVersionButton.isEnabled());

        // the same data files, with the current version as the latest
        TestSupport.withDataFile("AppVer.txt", current + "\n", SettingsSupportTest::startAndFetchVersion);
        CPSHome_Version upToDate = TestSupport.launch(tap(home, 6));
        assertEquals(current, text(upToDate, R.id.tvLastVersion));
        assertFalse(upToDate.newVersionButton.isEnabled());
        // With equal versions, the button is disabled and tvAlarmView is shown.
        assertEquals(View.VISIBLE, upToDate.findViewById(R.id.tvAlarmView).getVisibility());
        // Reset because the field is static and would carry into later tests.
        CommonConfig.popupImageUrl = null;
    }
}

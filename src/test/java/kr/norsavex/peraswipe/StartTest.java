/*
 * Robolectric tests for the app's start: setUp calls TestSupport.server() before every test, then
 * each test builds CPSLoading or CPSMain_Activity and checks which screen opens next, which toast
 * appears and whether the activity finishes.
 */
package kr.norsavex.peraswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.home.CPSLoading;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void startWithoutAccountOpensStartScreen() {
        TestSupport.grantAll();
        CPSLoading loading = Robolectric.buildActivity(CPSLoading.class).setup().get();
        // Waits up to 5000 ms for the activity CPSLoading starts; the test expects it to be
        // CPSMain_Activity.
        Intent next = TestSupport.nextStarted(loading, 5000);
        assertEquals(CPSMain_Activity.class.getName(), next.getComponent().getClassName());
        CPSMain_Activity main = TestSupport.launch(next);
        String texts = TestSupport.texts(main);
        // Passing texts as the message prints every screen text if the check fails.
        assertTrue(texts, texts.contains("Log in"));
        assertTrue(texts, texts.contains(main.getString(R.string.lbl_signup)));
    }

    @Test
    public void refusedPermissionStopsTheChain() {
        TestSupport.grantAll();
        // Denying one permission after granting all leaves READ_PHONE_STATE as the only one
        // missing, so CPSLoading must request it, with request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        CPSLoading loading = Robolectric.buildActivity(CPSLoading.class).setup().get();
        assertEquals(1, shadowOf(loading).getLastRequestedPermission().requestCode);
        // Takes the permission request off the started-activity queue so the later nextStarted
        // check does not mistake it for a next screen.
        shadowOf(loading).getNextStartedActivity(); // the system's permission request
        loading.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Finish the application. Please set permissions.", ShadowToast.getTextOfLatestToast());
        // Null within 1500 ms means no next screen was started after the refusal.
        assertNull(TestSupport.nextStarted(loading, 1500));
    }

    @Test
    public void rootMarkerFinishesTheApp() throws Exception {
        TestSupport.grantAll();
        // The marker path is the external storage root plus the first entry of getArrayRootPath();
        // with that file present, CPSLoading must show the rooting message and finish.
        File marker = new File(CPSLoading.externalStorageRoot + CPSCommon_JNI.getInstance().getArrayRootPath()[0]);
        marker.getParentFile().mkdirs();
        assertTrue(marker.createNewFile());
        try {
            CPSLoading loading = Robolectric.buildActivity(CPSLoading.class).setup().get();
            assertEquals(loading.getString(R.string.com_rooting), ShadowToast.getTextOfLatestToast());
            assertTrue(loading.isFinishing());
        } finally {
            // Deleted in finally so the marker cannot affect later tests, even when an assertion
            // fails.
            marker.delete();
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheApp() {
        CPSMain_Activity main = Robolectric.buildActivity(CPSMain_Activity.class).setup().get();
        // The first press only shows the exit toast; the second comes right after, well inside the
        // two-second window in the test name, so it finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.com_exit_app), ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

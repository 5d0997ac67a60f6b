/*
 * Tests the app's push handling under Robolectric. Each test builds a push as a service start
 * whose extras carry a type and a JSON string of data pairs, runs CPSFCM_MessagingService on it,
 * and reads the result through the shadow notification manager. A notification is checked by its
 * id, its title and text extras, its channel, and the intent a tap would send.
 * CommonConfig.popupUrls is static and carries state across tests: popup pushes fill it and the
 * home screen reads it, so setUp clears it. The remaining tests drive the popup screen, the
 * notification button service and the token-refresh service directly.
 */
package kr.norsavex.peraswipe.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.NotiPopupDialog;
import kr.norsavex.peraswipe.home.CPSHome_Activity;
import kr.norsavex.peraswipe.home.CPSHome_Event;
import kr.norsavex.peraswipe.home.CPSLoading;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    Application app;
    /**
     * Notifications are looked up here by the id the service posts them under, and a later post
     * with the same id replaces the earlier one.
     */
    ShadowNotificationManager notes;
    String image;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A real 40 by 30 PNG on disk gives image pushes and popups an imgUrl that points at a
        // local file they can load.
        File f = File.createTempFile("push", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        image = f.getAbsolutePath();
        // popupUrls is static and outlives each test, so every test starts with none.
        CommonConfig.popupUrls = null;
    }

    /** Delivers a push as the messaging stand-in does: data pairs as string extras of the service start. */
    void push(String type, String... pairs) throws Exception {
        JSONObject data = new JSONObject();
        // Pairs alternate key and value, so their count must be even; an odd count reads past the
        // end of the array and throws.
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        Intent intent = new Intent(app, CPSFCM_MessagingService.class).putExtra("data", data.toString())
                .putExtra("type", type);
        // create() followed by startCommand with flags 0 and start id 1 runs the service once for
        // the delivered message.
        Robolectric.buildService(CPSFCM_MessagingService.class, intent).create().startCommand(0, 1);
    }

    Notification posted(int id) {
        // Posting can follow looper or background work, so this waits up to 10 seconds; the result
        // is null if nothing was posted under that id.
        TestSupport.idleUntil(() -> notes.getNotification(id) != null, 10000);
        return notes.getNotification(id);
    }

    Intent tap(Notification n) {
        // The saved intent is the one a tap on the notification would send, so its component or
        // action shows what opens.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    String extra(Notification n, String key) {
        CharSequence s = n.extras.getCharSequence(key);
        return s == null ? null : s.toString();
    }

    void assertText(int id, String title, String text, Class<?> opens) {
        Notification n = posted(id);
        assertEquals(title, extra(n, Notification.EXTRA_TITLE));
        assertEquals(text, extra(n, Notification.EXTRA_TEXT));
        // Every notification that passes these checks is on the peraSwipe2 channel.
        assertEquals("peraSwipe2", n.getChannelId());
        assertEquals(opens.getName(), tap(n).getComponent().getClassName());
    }

    @Test
    public void textPushesPostTheirNotificationsAndOpenTheLoadingScreen() throws Exception {
        push("notify_txt_short", "title", "Hello", "contents", "Short news");
        assertText(901, "Hello", "Short news", CPSLoading.class);
        push("notify_txt_long", "title", "Long", "contents", "A longer story");
        assertText(902, "Long", "A longer story", CPSLoading.class);
        // The long text push also puts the contents in the big text style's expanded text.
        assertEquals("A longer story", extra(posted(902), Notification.EXTRA_BIG_TEXT));
        push("notify_lockscreen", "title", "Lock", "contents", "Turn the lock on");
        assertText(905, "Lock", "Turn the lock on", CPSLoading.class);
        // The key keeps the app's own spelling; the lock screen push marks its tap intent with it.
        assertTrue(tap(posted(905)).getBooleanExtra("fcm_locksrceen", false));
        push("notify_popup_url", "title", "Notice", "contents", "See it", "imgUrl", image, "popUrl", "https://example.org/p");
        assertText(904, "Notice", "See it", CPSLoading.class);
        // The popup push keeps the image path at index 0 and the link at index 1, for the next
        // home screen to show.
        assertEquals(image, CommonConfig.popupUrls[0]);
        assertEquals("https://example.org/p", CommonConfig.popupUrls[1]);
        // The bonus push posts nothing and only updates the stored bonus flag, so the manager
        // holds just the four text pushes above: 901, 902, 905 and 904.
        push("notify_bonus_yn", "bonusYN", "N");
        assertTrue(!new CommonUtils().isBonusPointUsed(app));
        assertEquals(4, notes.size());
    }

    @Test
    public void pagePushesOpenTheScreenTheyName() throws Exception {
        push("notify_page", "title", "Event", "contents", "New event", "page", "EVT");
        assertText(906, "Event", "New event", CPSHome_Event.class);
        // Each row is a page code and the page number the home intent should carry for it. All
        // page pushes share id 906, so each post replaces the one before and posted(906) returns
        // the newest.
        String[][] pages = {{"SET", "3"}, {"STN", "2"}, {"STR", "1"}};
        for (String[] p : pages) {
            push("notify_page", "title", "Page", "contents", p[0], "page", p[0]);
            assertText(906, "Page", p[0], CPSHome_Activity.class);
            // getIntExtra defaults to 0, so a missing page extra fails here instead of passing.
            assertEquals(Integer.parseInt(p[1]), tap(posted(906)).getIntExtra("page", 0));
        }
        push("notify_page", "title", "Web", "contents", "Read", "page", "WEB", "url", "https://example.org/w");
        Intent web = tap(posted(906));
        // The WEB page opens the url pair in a view intent instead of an app screen.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/w", web.getDataString());
        push("notify_page", "title", "Other", "contents", "Other page", "page", "XYZ");
        // A page code the app does not know falls back to the loading screen.
        assertText(906, "Other", "Other page", CPSLoading.class);
    }

    @Test
    public void imagePushesPostThePictureWithTitleAndText() throws Exception {
        push("notify_img", "imgUrl", image, "title", "Picture", "contents", "Look at this");
        Notification n = posted(903);
        // Image pushes use the big picture style: a picture bitmap with its own big title and
        // summary text.
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Picture", extra(n, Notification.EXTRA_TITLE_BIG));
        assertEquals("Look at this", extra(n, Notification.EXTRA_SUMMARY_TEXT));
        assertEquals(CPSLoading.class.getName(), tap(n).getComponent().getClassName());
        push("notify_update", "imgUrl", image, "title", "Update", "contents", "New version");
        n = posted(908);
        assertEquals("Update", extra(n, Notification.EXTRA_TITLE_BIG));
        assertEquals("New version", extra(n, Notification.EXTRA_SUMMARY_TEXT));
        // The update push's tap opens a view intent with a data URI; only that the URI is present
        // is checked.
        assertEquals(Intent.ACTION_VIEW, tap(n).getAction());
        assertNotNull(tap(n).getData());
    }

    @Test
    public void pointPushNeedsPointNotifications() throws Exception {
        // While point notifications are switched off in preferences, this point message is not
        // posted.
        new CommonUtils().putBoolean(app, "isPointNoti", false);
        push("notify_txt_short", "title", "Points", "contents", "You just earned 5 points");
        // A condition that never holds just runs the looper for about 300 ms, which gives the
        // service time to post if it were going to.
        TestSupport.idleUntil(() -> false, 300);
        assertEquals(0, notes.size());
        new CommonUtils().putBoolean(app, "isPointNoti", true);
        push("notify_txt_short", "title", "Points", "contents", "You just earned 5 points");
        assertText(901, "Points", "You just earned 5 points", CPSLoading.class);
    }

    @Test
    public void popupPushShowsTheNoticeOnTheNextHomeScreen() throws Exception {
        // The home screen needs granted permissions and a saved account that the server knows
        // before it can open.
        TestSupport.grantAll();
        TestSupport.loggedIn(TestSupport.server(), "juan01", "secret123");
        push("notify_popup_url", "title", "Notice", "contents", "See it", "imgUrl", image, "popUrl", "https://example.org/p");
        CPSHome_Activity home = Robolectric.buildActivity(CPSHome_Activity.class).setup().get();
        // The pending popup appears as a NotiPopupDialog; findFirst().get() throws if none was
        // shown.
        NotiPopupDialog dialog = (NotiPopupDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof NotiPopupDialog).findFirst().get();
        assertTrue(dialog.isShowing());
        ImageView img = dialog.findViewById(R.id.ivFCMPopup);
        // The image loads from the temp PNG without blocking, so the test waits for the drawable
        // before clicking.
        assertTrue(TestSupport.idleUntil(() -> img.getDrawable() != null, 10000));
        img.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("https://example.org/p", open.getDataString());
        assertTrue(!dialog.isShowing());
        // Once the popup has been used, the static URLs are cleared so that it is not shown again.
        assertTrue(TestSupport.idleUntil(() -> CommonConfig.popupUrls == null, 3000));
    }

    @Test
    public void pushPopupScreenShowsImageOpensLinkAndCloses() {
        // The popup screen takes the same imgUrl and popUrl extras that the popup push carries.
        Intent intent = new Intent(app, CPSFCM_Popup.class).putExtra("imgUrl", image).putExtra("popUrl", "https://example.org/ad");
        CPSFCM_Popup popup = Robolectric.buildActivity(CPSFCM_Popup.class, intent).setup().get();
        ImageView img = popup.findViewById(R.id.ivFCMAd);
        assertTrue(TestSupport.idleUntil(() -> img.getDrawable() != null, 10000));
        img.performClick();
        assertEquals("https://example.org/ad", shadowOf(popup).getNextStartedActivity().getDataString());
        // Opening the link also finishes the popup.
        assertTrue(popup.isFinishing());
        // A second instance checks the cancel button on its own, because the first one is already
        // finishing.
        CPSFCM_Popup other = Robolectric.buildActivity(CPSFCM_Popup.class, intent).setup().get();
        other.findViewById(R.id.ibFCMPopupCancel).performClick();
        assertTrue(other.isFinishing());
    }

    /**
     * Posts a text push and then a hand-built notification 907 on the same channel, and runs the
     * button service with the action. The button must cancel 907 and show the given toast.
     */
    void button(String action, String toast) throws Exception {
        push("notify_txt_short", "title", "Hello", "contents", "Short news");
        // posted(901) blocks until the text push has been handled and posted.
        posted(901);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(907, new Notification.Builder(app, "peraSwipe2").setSmallIcon(R.drawable.ic_stat_ps_bi).build());
        // handleIntent runs the intent service's work on this thread, so the cancel and the toast
        // have happened by the next lines.
        Robolectric.buildIntentService(CPSFCM_IntentService.class, new Intent(action)).create().handleIntent();
        TestSupport.idleUntil(() -> notes.getNotification(907) == null, 3000);
        assertNull(notes.getNotification(907));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationButtonsCancelAndTheSecondOpensTheApp() throws Exception {
        button("one", "cancel button click!!!");
        // The cancel button starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        button("two", "points button click!!!");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CPSLoading.class.getName(), open.getComponent().getClassName());
        // NEW_TASK is required because the start is made from the application context rather than
        // from an activity.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void tokenRefreshAsksForTheToken() {
        // the host starts the service that the manifest names for the token-refresh event
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        // The service is resolved through the manifest's filter for this action, the same way the
        // platform delivers a token refresh.
        assertEquals(CPSFCM_InstanceIdService.class.getName(), app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        // Nothing is asserted after the start: the test passes if starting the service does not
        // throw.
        Robolectric.buildService(CPSFCM_InstanceIdService.class, refresh).create().startCommand(0, 1);
    }
}

package kr.norsavex.peraswipe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.accountkit.ui.AccountKitActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.login.CPSLogin_Activity;
import kr.norsavex.peraswipe.server.BackendServer;
import kr.norsavex.peraswipe.server.BackendStandIn;
import kr.norsavex.peraswipe.server.Member;
import kr.norsavex.peraswipe.server.State;

/**
 * Shared by the tests and the start runner: starts the backend stand-in and trusts it, grants the
 * permissions as a user would, and drives the main looper until the screen changes.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts (or reuses) the backend stand-in with a fresh state and trusts its certificate. */
    public static BackendServer server() {
        try {
            BackendServer server = BackendStandIn.startAndTrust();
            server.resetState();
            // The app's double-tap guard keeps its last tap time in a static field, while the
            // clock starts anew for each test: forget the last test's taps.
            java.lang.reflect.Field last = CommonUtils.class.getDeclaredField("lastCallTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
            // The app's one request queue lives as long as the JVM, and Volley holds a request back
            // while one to the same URL is in flight: a reply that the last test left undelivered on
            // the main looper would hold back that URL for good. Start with a new queue, and cancel
            // the old one's requests so that their replies don't reach the last test's screens.
            java.lang.reflect.Field queue = kr.norsavex.peraswipe.common.RequestManager.class.getDeclaredField("instance");
            queue.setAccessible(true);
            Object old = queue.get(null);
            if (old != null) {
                com.android.volley.RequestQueue q = ((kr.norsavex.peraswipe.common.RequestManager) old).getQueue();
                q.cancelAll(request -> true);
                q.stop();
            }
            queue.set(null, null);
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Grants every permission the manifest asks for, and the overlay grant. */
    public static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Runs the main looper (and the background work it waits on) until the condition holds or the
     * time is up; returns the condition's last value.
     */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > deadline) return false;
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent, or null. */
    public static Intent nextStarted(Activity from, long millis) {
        Intent[] found = new Intent[1];
        idleUntil(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
        return found[0];
    }

    /** Builds and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity to start another one and shows it. */
    public static <T extends Activity> T follow(Activity from, long millis) {
        Intent next = nextStarted(from, millis);
        if (next == null) throw new AssertionError("no activity started from " + from);
        return launch(next);
    }

    /** The texts of the shown text views (buttons and edits included) under the view, in order. */
    public static String texts(View root) {
        ArrayList<String> out = new ArrayList<>();
        collect(root, out);
        return String.join(" | ", out);
    }

    private static void collect(View v, ArrayList<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The texts on the activity's screen. */
    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Adds a member to the stand-in's state and stores the app's saved account for it as a login
     * does (the userInfo list), so that screens behind the login can be opened.
     */
    public static Member loggedIn(BackendServer server, String id, String password) {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils utils = new CommonUtils();
        String devId = utils.getDeviceId2(app);
        Member m = new Member(id, password);
        m.devId = devId;
        m.profile.put("firstName", "Juan");
        m.profile.put("mi", "-");
        m.profile.put("lastName", "Cruz");
        m.profile.put("birthday", "01/15/1990");
        m.profile.put("sex", "M");
        m.profile.put("phone", "09171234567");
        m.profile.put("email", "juan@example.com");
        m.profile.put("marital", "S");
        m.profile.put("province", "METRO MANILA (NCR),1");
        m.profile.put("city", "CITY OF MANILA,1");
        m.profile.put("barangay", "BARANGAY 1,1");
        m.profile.put("grade", "1");
        server.state().addMember(m);
        ArrayList<String> info = new ArrayList<>(m.profile.values());
        info.addAll(Arrays.asList(id, password, devId));
        utils.putStringList(app, "userInfo", info);
        return m;
    }

    /** The login screen, opened from the start screen's "Log in". */
    public static CPSLogin_Activity loginScreen() {
        CPSMain_Activity main = Robolectric.buildActivity(CPSMain_Activity.class).setup().get();
        main.findViewById(R.id.textViewLogin).performClick();
        return follow(main, 1000);
    }

    /** Types the ID and password on the login screen and taps Log in, past the app's double-tap guard. */
    public static CPSLogin_Activity logIn(CPSLogin_Activity login, String id, String password) {
        ((EditText) login.findViewById(R.id.etId)).setText(id);
        ((EditText) login.findViewById(R.id.etPw)).setText(password);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        login.onLoginBtnClicked(null);
        return login;
    }

    /**
     * Answers the Account Kit screen that the activity started for a result: types the national
     * number and confirms (null: cancels); the result goes back to the activity.
     */
    public static void answerPhoneCheck(Activity from, String number) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (started == null || !AccountKitActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            throw new AssertionError("no phone check started from " + from);
        }
        Intent plain; // the same start stands in the list of plain starts too: take it off
        do {
            plain = shadowOf(from).getNextStartedActivity();
        } while (plain != null && !plain.filterEquals(started.intent));
        Activity kit = launch(started.intent);
        ViewGroup root = (ViewGroup) ((ViewGroup) kit.findViewById(android.R.id.content)).getChildAt(0);
        if (number != null) ((EditText) ((ViewGroup) root.getChildAt(1)).getChildAt(1)).setText(number);
        root.getChildAt(number != null ? 3 : 4).performClick(); // Confirm or Cancel
        shadowOf(from).receiveResult(started.intent, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
    }

    /**
     * Runs the step with the stand-in serving a copy of its data files in which the named file holds
     * the text, or is missing for null.
     */
    public static void withDataFile(String name, String text, Runnable step) {
        String before = System.getProperty("peraswipe.data");
        try {
            Path data = Files.createTempDirectory("data");
            try (Stream<Path> files = Files.list(new State().dataDir())) {
                for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, data.resolve(f.getFileName()));
            }
            if (text == null) Files.delete(data.resolve(name));
            else Files.write(data.resolve(name), text.getBytes(StandardCharsets.UTF_8));
            System.setProperty("peraswipe.data", data.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            step.run();
        } finally {
            if (before == null) System.clearProperty("peraswipe.data");
            else System.setProperty("peraswipe.data", before);
        }
    }

    /** The hex text of the app's AES encryption of the value, as requests carry it. */
    public static String enc(String value) {
        AesCrypto aes = new AesCrypto();
        return aes.toHexString(aes.encryptString(value));
    }
}

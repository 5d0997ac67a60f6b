package kr.norsavex.peraswipe.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.server.BackendServer;
import kr.norsavex.peraswipe.server.Member;

/** Shared set-up and steps of the login and sign-up tests. */
public abstract class LoginTestBase {
    BackendServer server;
    Application app;
    final CommonUtils utils = new CommonUtils();

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.grantAll();
        app = RuntimeEnvironment.getApplication();
    }

    /** Lets the app's double-tap guards (1.5 s and 2 s) pass. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** An account with the password pass1234 on the server only (nothing saved on the phone); its phone is 09171234567 and its device this one. */
    Member account(String id) {
        Member m = TestSupport.loggedIn(server, id, "pass1234");
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        return m;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the field shows the error frame. */
    static boolean marked(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.xml_editview_err;
    }

    /** The class name of the next activity the activity starts, or null. */
    static String started(Activity a) {
        Intent i = TestSupport.nextStarted(a, 10000);
        return i == null ? null : i.getComponent().getClassName();
    }
}

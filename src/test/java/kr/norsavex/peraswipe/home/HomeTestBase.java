package kr.norsavex.peraswipe.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.server.BackendServer;
import kr.norsavex.peraswipe.server.Member;

/** Shared set-up of the home-area tests: a logged-in member; steps on the settings page and the account list. */
public abstract class HomeTestBase {
    static final String ID = "juan01";
    static final String PW = "secret12";

    BackendServer server;
    Member member;

    @Before
    public void logIn() throws Exception {
        server = TestSupport.server();
        TestSupport.grantAll();
        member = TestSupport.loggedIn(server, ID, PW);
    }

    /** Taps the view, which must be on screen, once the app's double-tap windows (up to 2 s) have passed. */
    static void press(View v) {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        if (!v.isShown()) throw new AssertionError("not on screen: " + v);
        v.performClick();
    }

    /** Lets time pass as between two taps of a user. */
    static void pause() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    /** The main screen on its settings page. */
    static CPSHome_Activity settingsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CPSHome_Activity.class).putExtra("page", 3);
        CPSHome_Activity home = TestSupport.launch(intent);
        TestSupport.idleUntil(() -> home.findViewById(R.id.ListViewSetting) != null, 5000);
        return home;
    }

    static ListView list(CPSHome_Activity home) {
        return (ListView) home.findViewById(R.id.ListViewSetting);
    }

    /** The settings row at the position, as the list binds it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The My Account list (settings row 5). */
    static CPSHome_Setting_second myAccount() {
        return TestSupport.launch(tap(settingsPage(), 5));
    }

    /** Taps the row of the My Account list and returns the screen it starts (null for a dialog). */
    static Intent tapAccount(CPSHome_Setting_second account, int position) {
        ListView list = (ListView) account.findViewById(R.id.ListViewSetting);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(account).getNextStartedActivity();
    }

    /** Taps the settings row and returns the screen it starts. */
    static Intent tap(CPSHome_Activity home, int position) {
        pause();
        ListView list = list(home);
        list.performItemClick(row(list, position), position, position);
        return TestSupport.nextStarted(home, 3000);
    }
}

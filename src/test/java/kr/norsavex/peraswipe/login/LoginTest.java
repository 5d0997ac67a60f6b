package kr.norsavex.peraswipe.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kr.norsavex.peraswipe.CPSMain_Activity;
import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.home.CPSHome_Activity;
import kr.norsavex.peraswipe.home.CPSLoading;
import kr.norsavex.peraswipe.server.BackendServer;
import kr.norsavex.peraswipe.server.Member;

/** Log in, take over a session, auto-login at start, find the ID, find and reset the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private BackendServer server;
    private Application app;
    private final CommonUtils utils = new CommonUtils();

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.grantAll();
        app = RuntimeEnvironment.getApplication();
        utils.isRepeatedTap(); // the tap guard's time is static: start it at this test's clock
    }

    /** Lets the app's 1.5 s double-tap guard pass. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The account juan1 / pass1234 on the server only (nothing saved on the phone). */
    private Member account() {
        Member m = TestSupport.loggedIn(server, "juan1", "pass1234");
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        return m;
    }

    private CPSLogin_Activity loginScreen() {
        CPSMain_Activity main = Robolectric.buildActivity(CPSMain_Activity.class).setup().get();
        main.findViewById(R.id.textViewLogin).performClick();
        return TestSupport.follow(main, 1000);
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void logIn(CPSLogin_Activity a, String id, String pw) {
        type(a, R.id.etId, id);
        type(a, R.id.etPw, pw);
        later();
        a.onLoginBtnClicked(null);
    }

    private static String next(android.app.Activity a) {
        Intent i = TestSupport.nextStarted(a, 10000);
        return i == null ? null : i.getComponent().getClassName();
    }

    private static boolean marked(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.xml_editview_err;
    }

    @Test
    public void logInSavesProfileAndOpensHome() {
        account();
        CPSLogin_Activity a = loginScreen();
        logIn(a, "juan1", "pass1234");
        assertEquals(CPSHome_Activity.class.getName(), next(a));
        List<String> info = utils.getStringListPreference(app, "userInfo");
        assertEquals(15, info.size());
        assertEquals("juan1", info.get(12));
        assertEquals("pass1234", info.get(13));
        assertEquals("01/15/1990", info.get(3));
        assertEquals("09171234567", info.get(5));
        assertEquals(utils.getDeviceId2(app), info.get(14));
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreMarked() {
        account();
        CPSLogin_Activity a = loginScreen();
        TextView err = a.findViewById(R.id.tvErr);
        logIn(a, "juan1", "");
        assertTrue(marked(a.findViewById(R.id.etPw)));
        assertEquals(View.VISIBLE, err.getVisibility());
        assertTrue(a.loginDialog == null);

        logIn(a, "juan1", "wrong999");
        assertTrue(TestSupport.idleUntil(() -> marked(a.findViewById(R.id.etId)), 10000));
        assertTrue(marked(a.findViewById(R.id.etPw)));
        assertEquals(a.getString(R.string.login_error), err.getText().toString());
        assertEquals(0, utils.getStringListPreference(app, "userInfo").size());
    }

    @Test
    public void accountOnAnotherDeviceIsDroppedOrTakenOver() {
        Member m = TestSupport.loggedIn(server, "juan1", "pass1234");
        m.devId = "other-phone";
        CPSLogin_Activity a = loginScreen();
        logIn(a, "juan1", "pass1234");
        assertTrue(TestSupport.idleUntil(() -> a.errorDialog.isShowing(), 10000));
        assertTrue(TestSupport.texts(a.errorDialog.getWindow().getDecorView()).contains("New Login Session"));
        a.errorDialog.findViewById(R.id.btnDialogLeft).performClick();
        assertEquals(0, utils.getStringListPreference(app, "userInfo").size());

        logIn(a, "juan1", "pass1234");
        assertTrue(TestSupport.idleUntil(() -> a.errorDialog.isShowing(), 10000));
        a.errorDialog.findViewById(R.id.btnDialogRight).performClick();
        assertEquals(CPSHome_Activity.class.getName(), next(a));
        assertEquals(utils.getDeviceId2(app), m.devId);
        assertEquals("juan1", utils.getStringListPreference(app, "userInfo").get(12));
    }

    private String start() {
        CPSLoading loading = Robolectric.buildActivity(CPSLoading.class).setup().get();
        return next(loading);
    }

    @Test
    public void autoLoginOpensHomeGuideResetOrUpdate() {
        TestSupport.loggedIn(server, "juan1", "pass1234");
        assertEquals(CPSHome_Activity.class.getName(), start());
        utils.putInt(app, "usg_start", 1);
        assertEquals(CPSLogin_USG.class.getName(), start());
        assertEquals(0, utils.getIntPreference(app, "usg_start"));
        utils.putInt(app, "rp_start", 1);
        assertEquals(CPSLogin_RP.class.getName(), start());
        server.state().extra.put("minVersion", 2);
        assertEquals(CPSCommon_Version_Update.class.getName(), start());
    }

    @Test
    public void autoLoginFromAnotherDeviceSignsOut() {
        TestSupport.loggedIn(server, "juan1", "pass1234").devId = "other-phone";
        CPSLoading loading = Robolectric.buildActivity(CPSLoading.class).setup().get();
        assertTrue(TestSupport.idleUntil(loading::isFinishing, 10000));
        assertEquals(ErrorMessages.getInstance().getErrorMessage(app, "E3"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, utils.getStringListPreference(app, "userInfo").size());
    }

    @Test
    public void findIdByPhoneAndEmail() {
        account();
        CPSLogin_Activity a = loginScreen();
        a.findViewById(R.id.tvForgotId).performClick();
        CPSLogin_Fi fi = TestSupport.follow(a, 1000);
        type(fi, R.id.etPhoneNum, "0917123");
        type(fi, R.id.etEmail, "juan@example");
        later();
        fi.onButtonClicked(null);
        assertEquals(fi.getString(R.string.phone_error_Incomplete), ((TextView) fi.findViewById(R.id.tvPhoneErr)).getText().toString());
        assertEquals(fi.getString(R.string.email_error_Invalid), ((TextView) fi.findViewById(R.id.tvEmailErr)).getText().toString());
        assertTrue(marked(fi.findViewById(R.id.etPhoneNum)));

        type(fi, R.id.etPhoneNum, "09171234567");
        type(fi, R.id.etEmail, "juan@example.com");
        later();
        fi.onButtonClicked(null);
        CpsCommonDialog found = fi.idFoundDialog;
        assertTrue(TestSupport.idleUntil(found::isShowing, 10000));
        assertTrue(TestSupport.texts(found.getWindow().getDecorView()).contains("juan1"));

        type(fi, R.id.etEmail, "maria@example.com");
        later();
        fi.onButtonClicked(null);
        CpsCommonDialog notFound = fi.idNotFoundDialog;
        assertTrue(TestSupport.idleUntil(notFound::isShowing, 10000));
        assertTrue(TestSupport.texts(notFound.getWindow().getDecorView()).contains("No PERA SWIPE ID Found"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void temporaryPasswordLeadsToNewPassword() {
        Member m = account();
        CPSLogin_Activity a = loginScreen();
        a.findViewById(R.id.tvForgotPw).performClick();
        CPSLogin_Fp1 fp = TestSupport.follow(a, 1000);
        type(fp, R.id.etId, "juan1");
        type(fp, R.id.etEmail, "juan@example.com");
        fp.onButtonClicked(null);
        assertTrue(TestSupport.idleUntil(() -> fp.resetDialog.isShowing(), 10000));
        later();
        fp.resetDialog.findViewById(R.id.btnDialogRight).performClick();
        assertTrue(TestSupport.idleUntil(() -> fp.sentDialog.isShowing(), 10000));
        List<Object> mails = (List<Object>) server.state().extra.get("mails");
        String temp = (String) ((Map<String, Object>) mails.get(0)).get("password");
        assertEquals(temp, m.password);
        fp.sentDialog.findViewById(R.id.btnDialogRight).performClick();

        CPSLogin_Activity again = TestSupport.follow(fp, 1000);
        logIn(again, "juan1", temp);
        Intent toRp = TestSupport.nextStarted(again, 10000);
        assertEquals(CPSLogin_RP.class.getName(), toRp.getComponent().getClassName());
        CPSLogin_RP rp = TestSupport.launch(toRp);
        type(rp, R.id.etNewPw, "newpass99");
        type(rp, R.id.etConfirmPw, "newpass98");
        rp.onButtonClicked(null);
        assertTrue(marked(rp.findViewById(R.id.etConfirmPw)));
        type(rp, R.id.etConfirmPw, "newpass99");
        rp.onButtonClicked(null);
        assertEquals(CPSHome_Activity.class.getName(), next(rp));
        assertEquals("Password Reset!", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass99", m.password);

        CPSLogin_Activity third = Robolectric.buildActivity(CPSLogin_Activity.class).setup().get();
        logIn(third, "juan1", "newpass99");
        assertEquals(CPSHome_Activity.class.getName(), next(third));
        assertFalse(m.password.equals(temp));
    }
}

/*
 * Robolectric tests drive the login screen, the loading screen's auto-login, and the find-ID and
 * password-reset screens against the in-process backend set up in LoginTestBase. Each test seeds a
 * member on the server and works the real activities by typing into fields and clicking. It then
 * checks the next started activity, the saved "userInfo" preference list and the member's state on
 * the server. Field errors are read through marked, which compares the field's background
 * resource, and later() comes before repeated clicks so the app's double-tap guards let them
 * through.
 */
package kr.norsavex.peraswipe.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.home.CPSHome_Activity;
import kr.norsavex.peraswipe.home.CPSLoading;
import kr.norsavex.peraswipe.server.Member;

/** Log in, take over a session, auto-login at start, find the ID, find and reset the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends LoginTestBase {

    @Test
    public void logInSavesProfileAndOpensHome() {
        account("juan1");
        CPSLogin_Activity a = TestSupport.loginScreen();
        TestSupport.logIn(a, "juan1", "pass1234");
        assertEquals(CPSHome_Activity.class.getName(), started(a));
        // The saved profile is a 15-entry list: index 3 holds the birthday, 5 the phone, 12 the
        // ID, 13 the password as typed and 14 this device's ID from getDeviceId2.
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
        account("juan1");
        CPSLogin_Activity a = TestSupport.loginScreen();
        TextView err = a.findViewById(R.id.tvErr);
        // An empty password is rejected on the phone: the field is marked and the error line
        // shown, and loginDialog stays null.
        TestSupport.logIn(a, "juan1", "");
        assertTrue(marked(a.findViewById(R.id.etPw)));
        assertEquals(View.VISIBLE, err.getVisibility());
        assertTrue(a.loginDialog == null);

        TestSupport.logIn(a, "juan1", "wrong999");
        // A wrong password is only caught by the server's reply, so the test waits for the ID
        // field to be marked; both fields then carry the error frame, the login_error text shows
        // and nothing is saved to userInfo.
        assertTrue(TestSupport.idleUntil(() -> marked(a.findViewById(R.id.etId)), 10000));
        assertTrue(marked(a.findViewById(R.id.etPw)));
        assertEquals(a.getString(R.string.login_error), err.getText().toString());
        assertEquals(0, utils.getStringListPreference(app, "userInfo").size());
    }

    @Test
    public void accountOnAnotherDeviceIsDroppedOrTakenOver() {
        Member m = TestSupport.loggedIn(server, "juan1", "pass1234");
        // A devId other than this phone's makes the login end in errorDialog with the "New Login
        // Session" text.
        m.devId = "other-phone";
        CPSLogin_Activity a = TestSupport.loginScreen();
        TestSupport.logIn(a, "juan1", "pass1234");
        assertTrue(TestSupport.idleUntil(() -> a.errorDialog.isShowing(), 10000));
        assertTrue(TestSupport.texts(a.errorDialog.getWindow().getDecorView()).contains("New Login Session"));
        // The left button declines the takeover, and no profile is saved.
        a.errorDialog.findViewById(R.id.btnDialogLeft).performClick();
        assertEquals(0, utils.getStringListPreference(app, "userInfo").size());

        TestSupport.logIn(a, "juan1", "pass1234");
        assertTrue(TestSupport.idleUntil(() -> a.errorDialog.isShowing(), 10000));
        // The right button takes the session over: home opens, the member's devId on the server
        // becomes this device's ID and the profile is saved with the ID at index 12.
        a.errorDialog.findViewById(R.id.btnDialogRight).performClick();
        assertEquals(CPSHome_Activity.class.getName(), started(a));
        assertEquals(utils.getDeviceId2(app), m.devId);
        assertEquals("juan1", utils.getStringListPreference(app, "userInfo").get(12));
    }

    /**
     * Builds and runs a new loading screen and returns the class name of the activity it starts,
     * so each call replays auto-login with the current preferences and server state.
     */
    private String start() {
        CPSLoading loading = Robolectric.buildActivity(CPSLoading.class).setup().get();
        return started(loading);
    }

    @Test
    public void autoLoginOpensHomeGuideResetOrUpdate() {
        TestSupport.loggedIn(server, "juan1", "pass1234");
        // With a saved profile and no flags, auto-login goes home; the usg_start flag sends it to
        // the guide and is reset to 0, and the rp_start flag sends it to the password-reset
        // screen.
        assertEquals(CPSHome_Activity.class.getName(), start());
        utils.putInt(app, "usg_start", 1);
        assertEquals(CPSLogin_USG.class.getName(), start());
        assertEquals(0, utils.getIntPreference(app, "usg_start"));
        utils.putInt(app, "rp_start", 1);
        assertEquals(CPSLogin_RP.class.getName(), start());
        // Whatever rp_start now holds, a minVersion of 2 in the server's state opens the update
        // screen.
        server.state().extra.put("minVersion", 2);
        assertEquals(CPSCommon_Version_Update.class.getName(), start());
    }

    @Test
    public void autoLoginFromAnotherDeviceSignsOut() {
        // The saved profile names this device but the member's devId differs, so the loading
        // screen finishes, shows the E3 message as a toast and clears userInfo.
        TestSupport.loggedIn(server, "juan1", "pass1234").devId = "other-phone";
        CPSLoading loading = Robolectric.buildActivity(CPSLoading.class).setup().get();
        assertTrue(TestSupport.idleUntil(loading::isFinishing, 10000));
        assertEquals(ErrorMessages.getInstance().getErrorMessage(app, "E3"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, utils.getStringListPreference(app, "userInfo").size());
    }

    @Test
    public void findIdByPhoneAndEmail() {
        account("juan1");
        CPSLogin_Activity a = TestSupport.loginScreen();
        a.findViewById(R.id.tvForgotId).performClick();
        CPSLogin_Fi fi = TestSupport.follow(a, 1000);
        // "0917123" gives the incomplete-phone error and "juan@example" the invalid-email error,
        // and the phone field gets the error frame.
        type(fi, R.id.etPhoneNum, "0917123");
        type(fi, R.id.etEmail, "juan@example");
        later();
        fi.onButtonClicked(null);
        assertEquals(fi.getString(R.string.phone_error_Incomplete), text(fi, R.id.tvPhoneErr));
        assertEquals(fi.getString(R.string.email_error_Invalid), text(fi, R.id.tvEmailErr));
        assertTrue(marked(fi.findViewById(R.id.etPhoneNum)));

        type(fi, R.id.etPhoneNum, "09171234567");
        type(fi, R.id.etEmail, "juan@example.com");
        later();
        fi.onButtonClicked(null);
        CpsCommonDialog found = fi.idFoundDialog;
        assertTrue(TestSupport.idleUntil(found::isShowing, 10000));
        assertTrue(TestSupport.texts(found.getWindow().getDecorView()).contains("juan1"));

        // No member has this email, so the not-found dialog shows with its "No PERA SWIPE ID
        // Found" text.
        type(fi, R.id.etEmail, "maria@example.com");
        later();
        fi.onButtonClicked(null);
        CpsCommonDialog notFound = fi.idNotFoundDialog;
        assertTrue(TestSupport.idleUntil(notFound::isShowing, 10000));
        assertTrue(TestSupport.texts(notFound.getWindow().getDecorView()).contains("No PERA SWIPE ID Found"));

        // an ID whose cipher text's hex text reads back a byte short, as it begins with a 0x00 byte
        // that the signed number leaves out
        int n = 2;
        while (new BigInteger(new AesCrypto().encryptString("juan" + n)).bitLength() >= 120) n++;
        // n counts up from 2 until the BigInteger built from the encrypted "juan" + n is under 120
        // bits long, and that ID is registered.
        String zeroId = "juan" + n;
        // Giving this member a phone of its own makes it the only match for the lookup, so the
        // found dialog has to show that ID in full.
        account(zeroId).profile.put("phone", "09170000000");
        type(fi, R.id.etPhoneNum, "09170000000");
        type(fi, R.id.etEmail, "juan@example.com");
        later();
        fi.onButtonClicked(null);
        assertTrue(TestSupport.idleUntil(() -> TestSupport.texts(fi.idFoundDialog.getWindow().getDecorView()).contains(zeroId), 10000));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void temporaryPasswordLeadsToNewPassword() {
        Member m = account("juan1");
        CPSLogin_Activity a = TestSupport.loginScreen();
        a.findViewById(R.id.tvForgotPw).performClick();
        CPSLogin_Fp1 fp = TestSupport.follow(a, 1000);
        type(fp, R.id.etId, "juan1");
        type(fp, R.id.etEmail, "juan@example.com");
        // A valid ID and email open resetDialog; its right button has the server set a temporary
        // password on the member and record it in the first entry of the server's "mails" list.
        fp.onButtonClicked(null);
        assertTrue(TestSupport.idleUntil(() -> fp.resetDialog.isShowing(), 10000));
        later();
        fp.resetDialog.findViewById(R.id.btnDialogRight).performClick();
        assertTrue(TestSupport.idleUntil(() -> fp.sentDialog.isShowing(), 10000));
        List<Object> mails = (List<Object>) server.state().extra.get("mails");
        String temp = (String) ((Map<String, Object>) mails.get(0)).get("password");
        assertEquals(temp, m.password);
        fp.sentDialog.findViewById(R.id.btnDialogRight).performClick();

        // Closing the sent dialog returns to the login screen, and logging in with the temporary
        // password opens the password-reset screen instead of home.
        CPSLogin_Activity again = TestSupport.follow(fp, 1000);
        TestSupport.logIn(again, "juan1", temp);
        Intent toRp = TestSupport.nextStarted(again, 10000);
        assertEquals(CPSLogin_RP.class.getName(), toRp.getComponent().getClassName());
        CPSLogin_RP rp = TestSupport.launch(toRp);
        type(rp, R.id.etNewPw, "newpass99");
        type(rp, R.id.etConfirmPw, "newpass98");
        // A confirmation one character off from the new password marks the confirm field.
        rp.onButtonClicked(null);
        assertTrue(marked(rp.findViewById(R.id.etConfirmPw)));
        type(rp, R.id.etConfirmPw, "newpass99");
        rp.onButtonClicked(null);
        // Matching passwords open home with a "Password Reset!" toast and store the new password
        // on the server.
        assertEquals(CPSHome_Activity.class.getName(), started(rp));
        assertEquals("Password Reset!", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass99", m.password);

        // A newly built login screen shows the new password is accepted and the temporary one no
        // longer matches.
        CPSLogin_Activity third = Robolectric.buildActivity(CPSLogin_Activity.class).setup().get();
        TestSupport.logIn(third, "juan1", "newpass99");
        assertEquals(CPSHome_Activity.class.getName(), started(third));
        assertFalse(m.password.equals(temp));
    }
}

/*
 * Tests changing the password from account menu entry 2, and the find-password flow from entry 3.
 * The change screen checks the current password first and then the rules for the new one. A valid
 * change updates the server's member, index 13 of the saved userInfo list, and the password
 * accepted at login. With the twelve profile entries that TestSupport.loggedIn saves, index 12
 * holds the ID and index 13 the password.
 */
package kr.norsavex.peraswipe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest extends HomeTestBase {

    /** Types the three fields and submits; returns the error line under the new password. */
    private static String submit(CPSHome_ChangePw pw, String current, String next, String confirm) {
        ((EditText) pw.findViewById(R.id.etPassword)).setText(current);
        ((EditText) pw.findViewById(R.id.etNewPassword)).setText(next);
        ((EditText) pw.findViewById(R.id.etNewPasswordCon)).setText(confirm);
        pw.onSubmitClicked(null);
        // Errors about the new password appear under that field; a wrong current password is
        // reported in tvPwErr instead.
        return ((TextView) pw.findViewById(R.id.tvNewPwErr)).getText().toString();
    }

    /** Changes the password from the screen and checks that the new one is stored and logs in. */
    private void changeTo(CPSHome_ChangePw pw, String current, String next) {
        submit(pw, current, next, next);
        assertTrue(TestSupport.idleUntil(pw::isFinishing, 10000));
        assertEquals("Password Changed!", ShadowToast.getTextOfLatestToast());
        assertEquals(next, new CommonUtils().getStringListPreference(RuntimeEnvironment.getApplication(), "userInfo").get(13));
        assertEquals(next, member.password);
        // A fresh login with the new password must start the home screen.
        Intent home = TestSupport.nextStarted(TestSupport.logIn(TestSupport.loginScreen(), ID, next), 10000);
        assertEquals(CPSHome_Activity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void rulesAreCheckedThenTheNewPasswordIsStoredAndLogsIn() {
        CPSHome_ChangePw pw = TestSupport.launch(tapAccount(myAccount(), 2));
        submit(pw, "wrongpass1", "newpass12", "newpass12");
        assertEquals(pw.getString(R.string.com_pw_incorrect), ((TextView) pw.findViewById(R.id.tvPwErr)).getText().toString());
        // A new password needs a letter, a digit, eight characters and a matching confirmation:
        // 12345678 has no letter, abcdefgh has no digit, abc12 has only five characters, and the
        // last pair differs.
        assertEquals(pw.getString(R.string.new_password_error_one_alpha), submit(pw, PW, "12345678", "12345678"));
        assertEquals(pw.getString(R.string.new_password_error_one_numeric), submit(pw, PW, "abcdefgh", "abcdefgh"));
        assertEquals(pw.getString(R.string.new_password_error_8), submit(pw, PW, "abc12", "abc12"));
        assertEquals(pw.getString(R.string.confirm_password_not_same), submit(pw, PW, "newpass12", "newpass13"));
        // None of the refused attempts changed the password on the server.
        assertEquals(PW, member.password);
        changeTo(pw, PW, "newpass12");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void findPasswordMailsATemporaryOneThatOpensTheChange() {
        CPSHome_Setting_second account = myAccount();
        // Entry 3 shows the reset dialog on the account screen rather than starting a new one, so
        // the returned intent is not used.
        tapAccount(account, 3);
        account.resetDialog.findViewById(R.id.btnDialogRight).performClick();
        assertTrue(TestSupport.idleUntil(() -> account.resetDoneDialog != null && account.resetDoneDialog.isShowing(), 10000));
        // The server records sent mails. The temporary password goes to the member's email and
        // replaces the stored password.
        List<Map<String, Object>> mails = (List<Map<String, Object>>) server.state().extra.get("mails");
        assertEquals("juan@example.com", mails.get(0).get("to"));
        String temporary = (String) mails.get(0).get("password");
        assertEquals(temporary, member.password);

        account.resetDoneDialog.findViewById(R.id.btnDialogRight).performClick();
        Intent change = shadowOf(account).getNextStartedActivity();
        // The change screen receives the temporary password as newPw, and changeTo then enters it
        // as the current password.
        assertEquals(temporary, change.getStringExtra("newPw"));
        changeTo(TestSupport.launch(change), temporary, "fresh1234");
    }
}

/*
 * Tests the profile screen opened as entry 1 of the account menu. The stored profile is shown,
 * edits are made in edit mode, and saving updates both the server's member and the device's
 * userInfo list. The index checks rely on userInfo holding the profile values in the order
 * TestSupport.loggedIn adds them: phone at 5, email at 6, marital at 7, province at 8, city at 9
 * and barangay at 10. A bad email is refused, and a phone change goes through the phone check,
 * which allows only one change.
 */
package kr.norsavex.peraswipe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest extends HomeTestBase {

    private CPSHome_Info openInEditMode() {
        CPSHome_Info info = TestSupport.launch(tapAccount(myAccount(), 1));
        // Focus is given before tapping edit, in the same order the first test uses.
        info.onWindowFocusChanged(true);
        info.onEditClick(null);
        return info;
    }

    /** Picks the row of the shown address picker and confirms it. */
    private static void pick(int position) {
        // The latest dialog is the picker that was just opened; confirming it opens the next
        // level, so the test calls pick once for each address level.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.lvProvince)).performItemClick(null, position, position);
        picker.findViewById(R.id.btnOk).performClick();
        TestSupport.idleUntil(() -> !picker.isShowing(), 2000);
    }

    private static ArrayList<String> userInfo() {
        return new CommonUtils().getStringListPreference(RuntimeEnvironment.getApplication(), "userInfo");
    }

    @Test
    public void editedProfileIsSavedOnTheServerAndTheDevice() {
        CPSHome_Info info = TestSupport.launch(tapAccount(myAccount(), 1));
        String shown = TestSupport.texts(info);
        // These are the profile values loggedIn stored, in the form the screen shows them: the
        // date with dots, and sex and marital status spelled out.
        for (String s : new String[] {"Juan  Cruz", "01.15.1990", "Male", "juan@example.com", "Single", "METRO MANILA (NCR)", ID}) {
            assertTrue(shown, shown.contains(s));
        }
        info.onWindowFocusChanged(true);
        info.onEditClick(null);
        ((EditText) info.findViewById(R.id.etEmail)).setText("juan.cruz@example.com");
        info.marriedLabel.performClick();
        pause();
        info.onClickProvince(null);
        pick(1);
        pick(2);
        pick(0);
        // Picking positions 1 and then 2 is expected to give CEBU and MANDAUE CITY.
        assertEquals("MANDAUE CITY", info.cityText.getText().toString());
        info.onConfirmClick(null);
        assertTrue(TestSupport.idleUntil(info::isFinishing, 10000));
        assertEquals("Your information has changed.", ShadowToast.getTextOfLatestToast());

        ArrayList<String> saved = userInfo();
        assertEquals("juan.cruz@example.com", saved.get(6));
        // After the married label is tapped, marital is saved as M in place of S.
        assertEquals("M", saved.get(7));
        // Address entries are saved as a name followed by a comma and a number.
        assertEquals("CEBU,2", saved.get(8));
        assertEquals("MANDAUE CITY,3", saved.get(9));
        String[] keys = {"email", "marital", "province", "city", "barangay"};
        // For each edited key from email to barangay, the server's profile must match the device
        // list.
        for (int k = 0; k < keys.length; k++) assertEquals(saved.get(6 + k), member.profile.get(keys[k]));
    }

    @Test
    public void badEmailIsRefused() {
        CPSHome_Info info = openInEditMode();
        ((EditText) info.findViewById(R.id.etEmail)).setText("juan@");
        info.onConfirmClick(null);
        assertEquals("Invalid email address. Please try again.", ShadowToast.getTextOfLatestToast());
        // Waiting 500 ms shows that the screen stays open after the refusal.
        TestSupport.idleUntil(() -> false, 500);
        assertFalse(info.isFinishing());
        assertEquals("juan@example.com", member.profile.get("email"));
    }

    @Test
    public void phoneChangeGoesThroughTheCheckAndTheVerifiedNumberIsSaved() {
        CPSHome_Info info = openInEditMode();
        info.phoneText.performClick();
        // Tapping the phone first shows a progress dialog; its right button starts the Account Kit
        // check.
        assertTrue(TestSupport.idleUntil(() -> info.progressDialog.isShowing(), 10000));
        info.progressDialog.findViewById(R.id.btnDialogRight).performClick();
        TestSupport.answerPhoneCheck(info, "09187654321");
        // The verified number is shown grouped as 4, 3 and 4 digits.
        assertEquals("0918 765 4321", info.phoneText.getText().toString());

        info.onConfirmClick(null);
        assertTrue(TestSupport.idleUntil(info::isFinishing, 10000));
        // Index 5 of userInfo holds the phone.
        assertEquals("09187654321", userInfo().get(5));
        assertEquals("09187654321", member.profile.get("phone"));

        // the number can be changed once
        CPSHome_Info again = openInEditMode();
        // A second change is refused with a toast that mentions "only once".
        again.phoneText.performClick();
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("only once"), 10000));
    }
}

/*
 * Tests account deletion from the account menu. A reason must be chosen, the confirm and password
 * dialogs must be passed, and only the correct password removes the member from the backend server
 * set up through HomeTestBase. After deletion the saved userInfo list is empty, and logging in
 * again with the old ID fails.
 */
package kr.norsavex.peraswipe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kr.norsavex.peraswipe.CPSMain_Activity;
import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.login.CPSLogin_Activity;

@RunWith(RobolectricTestRunner.class)
public class AccountDeleteTest extends HomeTestBase {

    /** Submits the form, confirms, and submits the password in the password dialog. */
    private static void deleteWith(CPSHome_DeleteAccount da, String password) {
        // Expects a reason to be checked already: submitting must open the confirm dialog, and its
        // right button leads to the password dialog.
        da.onDeleteSubmitClicked(null);
        assertTrue(da.confirmDialog.isShowing());
        da.confirmDialog.findViewById(R.id.btnDialogRight).performClick();
        CpsCommonDialog ask = da.passwordDialog;
        assertTrue(ask.isShowing());
        ViewGroup lines = (ViewGroup) ask.findViewById(R.id.dynamicLayout);
        // The password dialog adds its fields to dynamicLayout at runtime, so every EditText found
        // there gets the password.
        for (int i = 0; i < lines.getChildCount(); i++) {
            if (lines.getChildAt(i) instanceof EditText) ((EditText) lines.getChildAt(i)).setText(password);
        }
        ask.findViewById(R.id.btnDialogRight).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deletionNeedsAReasonAndThePasswordThenTheIdIsGone() {
        // Entry 4 of the account menu opens the delete screen.
        CPSHome_DeleteAccount da = TestSupport.launch(tapAccount(myAccount(), 4));
        // Submitting with no reason checked shows the reason error and opens no dialog.
        da.onDeleteSubmitClicked(null);
        assertEquals(View.VISIBLE, da.findViewById(R.id.tvWhyErr).getVisibility());
        assertFalse(da.confirmDialog.isShowing());

        ((RadioGroup) da.findViewById(R.id.rgWhy)).check(R.id.rd3);
        deleteWith(da, "wrongpass1");
        // A wrong password is refused with a toast, and the member stays on the server.
        assertEquals(da.getString(R.string.com_pw_incorrect), ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().members.containsKey(ID));

        deleteWith(da, PW);
        assertTrue(TestSupport.idleUntil(() -> da.deletedDialog.isShowing(), 10000));
        assertNull(server.state().member(ID));
        // The server records each deletion with its reason; the text of the third option is what
        // is sent.
        Map<String, Object> deleted = ((List<Map<String, Object>>) server.state().extra.get("deleted")).get(0);
        assertEquals(da.getString(R.string.da_reason3), deleted.get("reason"));
        // Deletion also empties the account list saved on the device.
        assertEquals(0, new CommonUtils().getStringListPreference(RuntimeEnvironment.getApplication(), "userInfo").size());

        da.deletedDialog.findViewById(R.id.btnDialogRight).performClick();
        assertEquals(CPSMain_Activity.class.getName(), shadowOf(da).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the deleted ID shows the login error because the server no longer has
        // that member.
        CPSLogin_Activity login = TestSupport.logIn(TestSupport.loginScreen(), ID, PW);
        assertTrue(TestSupport.idleUntil(() -> login.getString(R.string.login_error)
                .equals(((TextView) login.findViewById(R.id.tvErr)).getText().toString()), 10000));
    }
}

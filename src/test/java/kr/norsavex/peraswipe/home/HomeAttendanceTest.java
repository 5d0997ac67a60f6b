/*
 * Tests the daily check-in from the home screen. After the home points have loaded, checkIn taps
 * the check-in area and waits for a new dialog of the wanted type. stamps counts the check-mark
 * images in a dialog's views. The first test stamps today once, shows the card kept on the phone
 * on a repeat tap, and then clears that card so the server refuses a second stamp and the open
 * card closes. The second test fills 28 earlier days and expects the completion notice and a new
 * card that holds only today.
 */
package kr.norsavex.peraswipe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.AttendDialog;
import kr.norsavex.peraswipe.common.CpsCommonDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeAttendanceTest extends HomeTestBase {

    CPSHome_Activity home;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(CPSHome_Activity.class).setup().get();
        // "0P" means the member's points have been shown, so the home data has loaded before any
        // check-in.
        assertTrue(TestSupport.idleUntil(() -> "0P".equals(TestSupport.texts(home.findViewById(R.id.textViewPoint))), 10000));
    }

    /** Taps the check-in button and waits for a new dialog of the type. */
    Dialog checkIn(Class<? extends Dialog> type) {
        // The previous latest dialog is kept so that a card left from an earlier tap is not taken
        // as the new one. The wait's result is ignored, so callers assert on what comes back.
        Dialog before = ShadowDialog.getLatestDialog();
        press(home.findViewById(R.id.rlchkAttend));
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before && type.isInstance(ShadowDialog.getLatestDialog()), 10000);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Walks the view tree depth first and counts visible ImageViews drawn from the check-mark
     * drawable. A matching view returns 1 without visiting its children.
     */
    static int stamps(View v) {
        if (v instanceof ImageView && v.getVisibility() == View.VISIBLE
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.ps_home_cb_check) return 1;
        int n = 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += stamps(((ViewGroup) v).getChildAt(i));
        return n;
    }

    @Test
    public void checkInStampsTodayOnceAndASecondStampIsRefused() {
        Dialog card = checkIn(AttendDialog.class);
        assertTrue(card.isShowing());
        assertEquals(1, stamps(card.getWindow().getDecorView()));
        // The server holds one attendance entry, today's date text.
        assertEquals(Arrays.asList(server.state().todayText()), member.extra.get("attendance"));

        // The same day again: the card kept on the phone shows, nothing is stamped.
        card.dismiss();
        Dialog again = checkIn(AttendDialog.class);
        assertTrue(again.isShowing());
        assertEquals(1, ((List<?>) member.extra.get("attendance")).size());

        // Without the kept card (as on another phone) the server refuses today's second stamp (E600)
        // and the shown card is closed.
        PreferenceManager.getDefaultSharedPreferences(home).edit().remove("attendList").commit();
        press(home.findViewById(R.id.rlchkAttend));
        // Only the card still showing from the previous step can close here. The server keeps its
        // single entry.
        assertTrue(TestSupport.idleUntil(() -> !again.isShowing(), 10000));
        assertEquals(1, ((List<?>) member.extra.get("attendance")).size());
    }

    @Test
    public void theStampAfterAFullCardShowsTheCompletionNotice() {
        List<String> full = new ArrayList<>();
        // The loop adds 28 earlier days, oldest first, from 28 days ago to yesterday. Today's tap
        // is then the stamp after a full card.
        for (int d = 28; d >= 1; d--) full.add(server.state().today().minusDays(d).toString());
        member.extra.put("attendance", full);
        Dialog notice = checkIn(CpsCommonDialog.class);
        assertTrue(notice.isShowing());
        assertTrue(TestSupport.texts(notice.getWindow().getDecorView()).contains("CONGRATULATIONS!"));
        // The server starts a new card holding only today.
        assertEquals(Arrays.asList(server.state().todayText()), member.extra.get("attendance"));
        // The notice takes the place of the stamp card, so no card is the latest dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AttendDialog);
    }
}

/*
 * Exercises the event web page's share and point-claim flow against the test server. The open
 * helper builds the intent the way the event list does and waits for the share layout, so the
 * event's details are loaded before any button is pressed. Sharing event 2 is confirmed in a
 * dialog and leads the server to count one engagement. One claim then credits 25 points, and a
 * repeated claim is refused. A claim without a share, and a share of a closed event, are both
 * turned down.
 */
package kr.norsavex.peraswipe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;

@RunWith(RobolectricTestRunner.class)
public class EventWebviewTest extends HomeTestBase {

    private CPSHome_Event_Webview open(String eventNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CPSHome_Event_Webview.class)
                .putExtra("url", CPSCommon_JNI.getInstance().getWebURL(29) + eventNo + "?id=" + TestSupport.enc(ID))
                .putExtra("evtNum", eventNo);
        CPSHome_Event_Webview page = Robolectric.buildActivity(CPSHome_Event_Webview.class, intent).setup().get();
        // The visible share layout marks that the event's reply has been applied, including
        // sharedPoint.
        assertTrue(TestSupport.idleUntil(() -> page.sharedLayout.getVisibility() == View.VISIBLE, 10000));
        return page;
    }

    /**
     * Only the latest toast is read, so callers wait for the expected text instead of counting
     * toasts.
     */
    private static boolean toastHas(String text) {
        String t = ShadowToast.getTextOfLatestToast();
        return t != null && t.contains(text);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shareThenClaimPointsOnce() {
        CPSHome_Event_Webview page = open("2");
        assertEquals("25", page.sharedPoint); // a value whose cipher text loses a leading byte in the hex form

        press(page.sharedButton);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(share).getMessage().toString().contains("https://events.example/share/2"));
        // The positive button confirms the share, and the server then records it.
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // URL 33 keeps the share, then the engage count (getAdURL(2), type "x") is reported
        assertTrue(TestSupport.idleUntil(() -> {
            Map<String, Integer> counts = (Map<String, Integer>) server.state().extra.get("engageCount");
            return counts != null && Integer.valueOf(1).equals(counts.get("x:502"));
        }, 10000));

        // The first claim after the share credits the event's 25 points on the server.
        press(page.pointsButton);
        assertTrue(TestSupport.idleUntil(() -> toastHas("You earned 25 points!"), 10000));
        assertEquals(25, member.balance());

        // A second claim shows the already-shared message and leaves the balance at 25.
        press(page.pointsButton);
        assertTrue(TestSupport.idleUntil(() -> toastHas(page.getString(R.string.fb_share_already)), 10000));
        assertEquals(25, member.balance());
    }

    @Test
    public void claimWithoutShareAndClosedEventAreRefused() {
        // Event 6 has not been shared in this test, so the claim is refused and nothing is
        // credited.
        CPSHome_Event_Webview page = open("6");
        press(page.pointsButton);
        assertTrue(TestSupport.idleUntil(() -> toastHas(page.getString(R.string.fb_share_try_again)), 10000));
        assertEquals(0, member.balance());

        CPSHome_Event_Webview closed = open("9");
        press(closed.sharedButton);
        // No wait is needed here, because the refusal toast is already set when the tap returns.
        assertEquals(closed.getString(R.string.fb_share_closed), ShadowToast.getTextOfLatestToast());
    }
}

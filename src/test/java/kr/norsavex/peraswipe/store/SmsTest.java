/*
 * Sends a text through the SMS store screens and then pages through the history. Twelve older
 * messages are seeded first, so the history holds 13 after the send. The send is checked for its
 * required-message error, the recipient shown on the confirm screen, and the server's stored
 * message. The history shows 10 entries first, newest at the top. Scrolling to the end asks for
 * the next page through URL 54, which is failed once and then retried until all 13 entries are
 * shown.
 */
package kr.norsavex.peraswipe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.home.InviteDialog;
import kr.norsavex.peraswipe.home.store.CPSStore_SMS;
import kr.norsavex.peraswipe.home.store.StoreUserInfo;
import kr.norsavex.peraswipe.server.Json;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {

    @Test
    public void sendsAMessageThatThenShowsInTheHistory() {
        RedeemFlow flow = new RedeemFlow(5000);
        // Twelve seeded entries put the new message at index 12, and give a second history page of
        // three entries.
        for (int k = 1; k <= 12; k++) {
            flow.member.smsHistory.add(Json.obj("incoming", "09180000000", "outgoing", "09171234567",
                    "outgoingName", "Juan", "contents", "Earlier " + k, "date", "2020-01-01 10:00:00"));
        }
        Activity sms = flow.open(CPSStore_SMS.class);
        RedeemFlow.option(sms, 0); // one text for 10 points
        Activity d3 = TestSupport.follow(sms, 10000);
        // The sender name is filled in from the member, "Juan".
        assertEquals("Juan", RedeemFlow.text(d3, R.id.etStoreD3_userinputR1_2));
        RedeemFlow.type(d3, R.id.etStoreD3_userinputR3_2, "09181234567");
        // The first tap is made with a recipient but no message, to bring up the required-text
        // error.
        RedeemFlow.click(d3, R.id.tvStoreSMSD3_btnB1);
        // the text is required
        assertEquals("Please enter a message.", RedeemFlow.text(d3, R.id.tvStoreSMSD3_btnT4));
        RedeemFlow.type(d3, R.id.etSMSContents, "See you at noon");
        RedeemFlow.click(d3, R.id.tvStoreSMSD3_btnB1);
        Activity d4 = TestSupport.follow(d3, 5000);
        // The recipient typed as "09181234567" is shown in spaced form.
        assertTrue(TestSupport.texts(d4).contains("0918 123 4567"));
        RedeemFlow.click(d4, R.id.btnStoreSMSD4_B2);
        RedeemFlow.phoneCheck(d4, "9171234567");

        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteDialog, 10000));
        assertEquals(10, flow.member.redeem);
        assertEquals("9", StoreUserInfo.getInstance().getMessage());
        // The sent message is appended after the 12 seeded ones.
        Map<String, Object> sent = flow.member.smsHistory.get(12);
        assertEquals("09181234567", sent.get("incoming"));
        assertEquals("See you at noon", sent.get("contents"));

        // the history: the newest page first, the next page on scrolling to the end
        Activity again = flow.open(CPSStore_SMS.class);
        // Idles 1.5 s so the reopened screen has loaded before its history button is tapped.
        TestSupport.idleUntil(() -> false, 1500);
        RedeemFlow.click(again, R.id.ibHistory);
        Activity history = TestSupport.follow(again, 5000);
        ListView list = history.findViewById(R.id.lvSMSHistory);
        assertEquals(10, list.getAdapter().getCount());
        // The newest message, the one just sent, is at position 0.
        assertTrue(TestSupport.texts(list.getAdapter().getView(0, null, list)).contains("See you at noon"));
        // The looper is idled 2.1 s before each scroll attempt, both before and after the failed
        // request.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // a page that fails is asked for again
        flow.failing(54, () -> {
            // First item 5 with 5 visible out of 10 puts the last item (5 + 5 = 10) in view, which
            // with the idle state asks for the next page.
            scroll.onScroll(list, 5, 5, 10);
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        });
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        scroll.onScroll(list, 5, 5, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 13 = the first 10 plus the 3 remaining entries, loaded on the retry after the failure.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getCount() == 13, 10000));
        // The oldest seeded message, "Earlier 1", ends up last.
        assertTrue(TestSupport.texts(list.getAdapter().getView(12, null, list)).contains("Earlier 1"));
    }
}

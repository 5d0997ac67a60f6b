/*
 * Redeems CLIQQ credit with 3,000 points on the third peso option (P200 for 2,000 points), and
 * retries after a failed one-time code request. The input screen's summary shows the balance, the
 * amount, the points spent and the points left. After the phone check, the server balance and the
 * home screen's point text both read 1,000, and the record holds the menu, the peso amount and the
 * number.
 */
package kr.norsavex.peraswipe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.home.InviteDialog;
import kr.norsavex.peraswipe.home.store.CPSStore_Seven;

@RunWith(RobolectricTestRunner.class)
public class SevenRedeemTest {

    @Test
    public void redeemsCliqqCreditAfterThePhoneCheck() {
        RedeemFlow flow = new RedeemFlow(3000);
        Activity seven = flow.open(CPSStore_Seven.class);
        RedeemFlow.option(seven, 2); // P200 for 2,000 points
        Activity d3 = TestSupport.follow(seven, 10000);
        String summary = TestSupport.texts(d3);
        // The summary holds 3,000 (the balance), P200.00, 2,000 pts spent and 1,000 pts left,
        // since 3,000 − 2,000 = 1,000.
        assertTrue(summary, summary.contains("3,000 | ") && summary.contains("P200.00 | ")
                && summary.contains("2,000 pts") && summary.contains("1,000 pts"));
        RedeemFlow.click(d3, R.id.tvStoreD3_btnB1);
        Activity d4 = TestSupport.follow(d3, 5000);
        assertTrue(TestSupport.texts(d4).contains("0917 123 4567"));
        RedeemFlow.click(d4, R.id.btnStoreD4_B2);
        RedeemFlow.phoneCheck(d4, "9171234567");

        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteDialog, 10000));
        assertEquals(1000, flow.member.balance());
        // The home activity behind the flow is refreshed with the new balance.
        assertEquals("1,000", RedeemFlow.text(flow.home, R.id.textViewPoint2));
        Map<String, Object> record = flow.member.redemptions.get(0);
        assertEquals("SEVENELEVEN", record.get("menu"));
        assertEquals("200", record.get("peso"));
        assertEquals("09171234567", record.get("phone"));
    }

    @Test
    public void aServerErrorAfterLeavingTheScreenLetsTheNextSendStart() {
        RedeemFlow flow = new RedeemFlow(3000);
        // The first order is abandoned while URL 37 fails, and the second order below must still
        // go through.
        flow.leaveWhileTheCodeRequestFails(RedeemFlow.toConfirm(flow.open(CPSStore_Seven.class), 2));
        RedeemFlow.phoneCheck(RedeemFlow.toConfirm(flow.open(CPSStore_Seven.class), 2), "9171234567");
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteDialog, 10000));
        // A balance of 1,000 rather than a lower figure means only one 2,000-point deduction
        // happened.
        assertEquals(1000, flow.member.balance());
    }
}

/*
 * Redeems a Lazada wallet top-up for a recipient email with a 5,000-point member. The input screen
 * shows the points spent and left, the confirm screen shows the typed email, and after the phone
 * check the server has 1,000 points redeemed and a LAZADA record carrying that recipient email.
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
import kr.norsavex.peraswipe.home.store.CPSStore_Lazada;

@RunWith(RobolectricTestRunner.class)
public class LazadaTest {

    @Test
    public void topsUpTheWalletOfTheRecipientEmail() {
        RedeemFlow flow = new RedeemFlow(5000);
        Activity lazada = flow.open(CPSStore_Lazada.class);
        RedeemFlow.option(lazada, 1); // P100 for 1,000 points
        Activity d3 = TestSupport.follow(lazada, 10000);
        // points spent and left, from the chosen item
        assertEquals("1,000 pts", RedeemFlow.text(d3, R.id.tvStoreD3_RedeemR3_2));
        // 5,000 − 1,000 = 4,000, formatted with a thousands comma.
        assertEquals("4,000 pts", RedeemFlow.text(d3, R.id.tvStoreD3_RedeemR4_2));
        // This recipient differs from the member's own email, so the record below proves the typed
        // value was sent.
        RedeemFlow.type(d3, R.id.etStoreD3_userinputL2_2, "gift@example.com");
        RedeemFlow.click(d3, R.id.tvStoreD3_btnB1);
        Activity d4 = TestSupport.follow(d3, 5000);
        assertTrue(TestSupport.texts(d4).contains("gift@example.com"));
        RedeemFlow.click(d4, R.id.btnStoreD4_B2);
        RedeemFlow.phoneCheck(d4, "9171234567");

        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteDialog, 10000));
        assertEquals(1000, flow.member.redeem);
        Map<String, Object> record = flow.member.redemptions.get(0);
        assertEquals("LAZADA", record.get("menu"));
        assertEquals("gift@example.com", record.get("recipientEmail"));
    }
}

/*
 * Covers Sodexo card redemption: a full redeem with a card number and PIN, a refusal when the
 * balance is below the option's 1,000 points, and a phone check with the wrong number. The shared
 * helper walks from the option screen through the input screen's required-card error to the
 * confirm screen. The full redeem also checks that dismissing the final invite dialog closes the
 * flow.
 */
package kr.norsavex.peraswipe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import kr.norsavex.peraswipe.home.store.CPSStore_Sodexo;

@RunWith(RobolectricTestRunner.class)
public class SodexoRedeemTest {

    /** From the Sodexo screen to its confirm screen with the P100 option, card and PIN. */
    private static Activity toConfirm(RedeemFlow flow) {
        Activity sodexo = flow.open(CPSStore_Sodexo.class);
        RedeemFlow.option(sodexo, 0); // P100 for 1,000 points
        Activity d3 = TestSupport.follow(sodexo, 10000);
        // Tapping with empty fields first brings up the card number error.
        RedeemFlow.click(d3, R.id.tvStoreD3_btnB1);
        assertEquals("Please enter your card number.", RedeemFlow.text(d3, R.id.tvStoreD3_btnT4));
        RedeemFlow.type(d3, R.id.etStoreD3_userinputL1_2, "6062001234");
        RedeemFlow.type(d3, R.id.etStoreD3_userinputL2_2, "4321");
        RedeemFlow.click(d3, R.id.tvStoreD3_btnB1);
        Activity d4 = TestSupport.follow(d3, 5000);
        // The confirm summary joins the amount, the field label and the card number with " | ".
        assertTrue(TestSupport.texts(d4), TestSupport.texts(d4).contains("P100.00 | Sodexo Card Number | 6062001234"));
        RedeemFlow.click(d4, R.id.btnStoreD4_B2);
        return d4;
    }

    @Test
    public void redeemsToTheCardAfterThePhoneCheckAndClosesTheFlow() {
        // 6,000 points leave 5,000 after the 1,000-point option.
        RedeemFlow flow = new RedeemFlow(6000);
        Activity d4 = toConfirm(flow);
        RedeemFlow.phoneCheck(d4, "9171234567");

        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteDialog, 10000));
        assertEquals(5000, flow.member.balance());
        assertEquals("5,000", RedeemFlow.text(flow.home, R.id.textViewPoint2));
        Map<String, Object> record = flow.member.redemptions.get(0);
        assertEquals("SODEXO", record.get("menu"));
        assertEquals("6062001234", record.get("cardNumber"));
        // The email comes from the member's account, not from this flow.
        assertEquals("juan@example.com", record.get("email"));

        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the invite dialog finishes the confirm screen within 2 s.
        assertTrue(TestSupport.idleUntil(d4::isFinishing, 2000));
    }

    @Test
    public void tooFewPointsAreRefusedBeforeAnyRequest() {
        // 900 is below the option's 1,000 points.
        RedeemFlow flow = new RedeemFlow(900);
        Activity sodexo = flow.open(CPSStore_Sodexo.class);
        RedeemFlow.option(sodexo, 0);
        assertEquals("You do not have enough points.", RedeemFlow.text(sodexo, R.id.tvStoreSodexoRootErr));
        // No screen is started within 1 s, so the refusal happens before any request is sent.
        assertNull(TestSupport.nextStarted(sodexo, 1000));
    }

    @Test
    public void anotherPhoneNumberShowsNumberFailed() {
        RedeemFlow flow = new RedeemFlow(6000);
        Activity d4 = toConfirm(flow);
        RedeemFlow.phoneCheck(d4, "9180000000");

        String texts = TestSupport.texts(RedeemFlow.dialog().getWindow().getDecorView());
        assertTrue(texts, texts.contains("Number Not Verified") && texts.contains("0917 123 4567"));
        // The balance is still the starting 6,000.
        assertEquals(6000, flow.member.balance());
    }
}

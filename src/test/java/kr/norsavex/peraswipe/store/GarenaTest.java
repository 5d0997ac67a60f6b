/*
 * Covers Garena shells redemption for a 5,000-point member: a full redeem through the phone check,
 * a phone check with a number other than the registered one, and leaving the SMS code screen. The
 * full redeem checks the amount and number shown on the way, and then the server's record. The two
 * failing cases check the dialog that is shown and that nothing was redeemed.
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
import kr.norsavex.peraswipe.home.store.CPSStore_Garena;
import kr.norsavex.peraswipe.home.store.StoreUserInfo;

@RunWith(RobolectricTestRunner.class)
public class GarenaTest {

    @Test
    public void redeemsShellsAfterThePhoneCheck() {
        RedeemFlow flow = new RedeemFlow(5000);
        Activity garena = flow.open(CPSStore_Garena.class);
        RedeemFlow.option(garena, 1); // P100 for 1,000 points
        Activity d3 = TestSupport.follow(garena, 10000);
        // The chosen peso amount is shown with two decimals, while the server record below keeps
        // it as the bare "100".
        assertEquals("P100.00", RedeemFlow.text(d3, R.id.tvStoreD3_RedeemR2_2));
        RedeemFlow.click(d3, R.id.tvStoreD3_btnB1);
        Activity d4 = TestSupport.follow(d3, 5000);
        // The confirm screen shows the registered number in spaced form, while the phone check is
        // answered with the national digits "9171234567".
        assertTrue(TestSupport.texts(d4).contains("0917 123 4567"));
        RedeemFlow.click(d4, R.id.btnStoreD4_B2);
        RedeemFlow.phoneCheck(d4, "9171234567");

        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteDialog, 10000));
        assertEquals(1000, flow.member.redeem);
        // 5,000 − 1,000 leaves 4,000 in the app's own copy of the balance.
        assertEquals(4000, StoreUserInfo.getInstance().getBalance());
        Map<String, Object> record = flow.member.redemptions.get(0);
        assertEquals("GARENA", record.get("menu"));
        assertEquals("100", record.get("peso"));
        // The email comes from the logged-in member, not from anything typed in this flow.
        assertEquals("juan@example.com", record.get("email"));
    }

    @Test
    public void anotherPhoneNumberFailsTheCheck() {
        RedeemFlow flow = new RedeemFlow(5000);
        // Option 0 is the first peso option; the order goes straight to its confirm screen with no
        // input.
        Activity d4 = RedeemFlow.toConfirm(flow.open(CPSStore_Garena.class), 0);
        RedeemFlow.phoneCheck(d4, "9180000000");

        // The refusal dialog names the registered number that the check expected.
        assertTrue(TestSupport.texts(RedeemFlow.dialog().getWindow().getDecorView()).contains("0917 123 4567"));
        assertEquals(0, flow.member.redeem);
    }

    @Test
    public void leavingTheSmsCodeScreenShowsTheSmsNotReceivedDialog() {
        RedeemFlow flow = new RedeemFlow(5000);
        Activity d4 = RedeemFlow.toConfirm(flow.open(CPSStore_Garena.class), 0);
        RedeemFlow.phoneCheck(d4, null); // left without a code

        String texts = TestSupport.texts(RedeemFlow.dialog().getWindow().getDecorView());
        // The dialog's texts go in the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(texts, texts.contains("SMS Not Received") && texts.contains("Tap OK to open the help page."));
        assertEquals(0, flow.member.redeem);
    }
}

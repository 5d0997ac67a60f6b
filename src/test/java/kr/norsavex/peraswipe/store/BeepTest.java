/*
 * Drives a Beep card redemption with a member holding 5,000 points, from the option screen through
 * the card input and confirm screens to the phone check. A four-digit card number shows the error
 * view and a sixteen-digit one moves on. The server's records are then checked: 1,000 points
 * redeemed, a balance of 4,000 (5,000 − 1,000), and the full card number stored on the first
 * redemption.
 */
package kr.norsavex.peraswipe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.home.InviteDialog;
import kr.norsavex.peraswipe.home.store.CPSStore_Beep;
import kr.norsavex.peraswipe.home.store.StoreUserInfo;

@RunWith(RobolectricTestRunner.class)
public class BeepTest {

    @Test
    public void loadsABeepCard() {
        RedeemFlow flow = new RedeemFlow(5000);
        Activity beep = flow.open(CPSStore_Beep.class);
        RedeemFlow.option(beep, 1); // P100 for 1,000 points
        Activity d3 = TestSupport.follow(beep, 10000);
        RedeemFlow.type(d3, R.id.etStoreD3_user_card, "6378");
        RedeemFlow.click(d3, R.id.tvStoreD3_btnB1);
        // The error view is the only check here that the short number was refused.
        assertEquals(View.VISIBLE, d3.findViewById(R.id.tvStoreD3_btnT4).getVisibility());
        RedeemFlow.type(d3, R.id.etStoreD3_user_card, "6378059912345678");
        RedeemFlow.click(d3, R.id.tvStoreD3_btnB1);
        Activity d4 = TestSupport.follow(d3, 5000);
        assertTrue(TestSupport.texts(d4).contains("6378059912345678"));
        RedeemFlow.click(d4, R.id.btnStoreD4_B2);
        RedeemFlow.phoneCheck(d4, "9171234567");

        // The invite dialog is taken as the sign that the redeem has finished, so the server
        // figures are read only after it shows.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteDialog, 10000));
        assertEquals(1000, flow.member.redeem);
        assertEquals(4000, StoreUserInfo.getInstance().getBalance());
        assertEquals("6378059912345678", flow.member.redemptions.get(0).get("cardNumber"));
    }
}

/*
 * Drives a Steam Wallet redemption under Robolectric: toConfirm opens the Steam store screen from
 * a RedeemFlow, checks that it shows "Steam Wallet" and moves to the confirm screen with option 1,
 * and then each test runs the phone check. A check that completes with a number must end at an
 * InviteDialog, with 1,000 points taken and a STEAM redemption recorded. Leaving the SMS step must
 * show the help dialog, open a help page and leave the balance unchanged.
 */
package kr.norsavex.peraswipe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.home.InviteDialog;
import kr.norsavex.peraswipe.home.store.CPSStore_Steam;

@RunWith(RobolectricTestRunner.class)
public class SteamRedeemTest {

    private static Activity toConfirm(RedeemFlow flow) {
        Activity steam = flow.open(CPSStore_Steam.class);
        assertTrue(TestSupport.texts(steam), TestSupport.texts(steam).contains("Steam Wallet"));
        return RedeemFlow.toConfirm(steam, 1); // P100 for 1,000 points
    }

    @Test
    public void redeemsAWalletCodeAfterThePhoneCheck() {
        RedeemFlow flow = new RedeemFlow(1500);
        Activity d4 = toConfirm(flow);
        RedeemFlow.phoneCheck(d4, "9171234567");

        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteDialog, 10000));
        // The balance starts at 1,500 and this option costs 1,000, which leaves 500 both in the
        // member record and in the home screen's point text.
        assertEquals(500, flow.member.balance());
        assertEquals("500", RedeemFlow.text(flow.home, R.id.textViewPoint2));
        assertEquals("STEAM", flow.member.redemptions.get(0).get("menu"));
    }

    @Test
    public void leavingTheSmsCodeScreenOffersTheHelpPage() {
        RedeemFlow flow = new RedeemFlow(1500);
        Activity d4 = toConfirm(flow);
        RedeemFlow.phoneCheck(d4, null); // left without a code

        assertTrue(TestSupport.texts(RedeemFlow.dialog().getWindow().getDecorView()).contains("SMS Not Received"));
        RedeemFlow.ok();
        Intent help;
        // Earlier started activities are skipped until the first ACTION_VIEW intent. A null means
        // none was started, and the test then fails at getDataString.
        do {
            help = shadowOf(d4).getNextStartedActivity();
        } while (help != null && !Intent.ACTION_VIEW.equals(help.getAction()));
        assertEquals("https://www.rewardapp.example/support/smsverification/", help.getDataString());
        assertEquals(1500, flow.member.balance());
    }
}

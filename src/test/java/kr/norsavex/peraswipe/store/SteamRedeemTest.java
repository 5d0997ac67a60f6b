package kr.norsavex.peraswipe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.time.Duration;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowActivity;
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
        RedeemFlow.option(steam, 1); // P100 for 1,000 points
        Activity d3 = TestSupport.follow(steam, 10000);
        RedeemFlow.click(d3, R.id.tvStoreD3_btnB1);
        Activity d4 = TestSupport.follow(d3, 5000);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // past the double-tap guard
        RedeemFlow.click(d4, R.id.btnStoreD4_B2);
        return d4;
    }

    @Test
    public void redeemsAWalletCodeAfterThePhoneCheck() {
        RedeemFlow flow = new RedeemFlow(1500);
        Activity d4 = toConfirm(flow);
        RedeemFlow.phoneCheck(d4, "9171234567");

        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteDialog, 10000));
        assertEquals(500, flow.member.balance());
        assertEquals("500", RedeemFlow.text(flow.home, R.id.textViewPoint2));
        assertEquals("STEAM", flow.member.redemptions.get(0).get("menu"));
    }

    @Test
    public void leavingTheSmsCodeScreenOffersTheHelpPage() {
        RedeemFlow flow = new RedeemFlow(1500);
        Activity d4 = toConfirm(flow);
        RedeemFlow.ok();
        ShadowActivity.IntentForResult started = shadowOf(d4).getNextStartedActivityForResult();
        Activity kit = TestSupport.launch(started.intent);
        ((ViewGroup) ((ViewGroup) kit.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(4).performClick();
        shadowOf(d4).receiveResult(started.intent, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());

        assertTrue(TestSupport.texts(RedeemFlow.dialog().getWindow().getDecorView()).contains("SMS Not Received"));
        RedeemFlow.ok();
        Intent help;
        do {
            help = shadowOf(d4).getNextStartedActivity();
        } while (help != null && !Intent.ACTION_VIEW.equals(help.getAction()));
        assertEquals("https://www.rewardapp.example/support/smsverification/", help.getDataString());
        assertEquals(1500, flow.member.balance());
    }
}

/*
 * Covers iflix subscriptions: opening the screen from its reward card on the home list, a retry
 * after the one-time code request fails, and a refused code. Each redeem uses option 0, worth
 * 1,290 points, against 5,000 points. The retry test checks that only the second attempt is
 * counted. The refused-code test checks that neither the points nor the records change.
 */
package kr.norsavex.peraswipe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.home.InviteDialog;
import kr.norsavex.peraswipe.home.store.CPSStore_Iflix;
import kr.norsavex.peraswipe.home.store.StoreUserInfo;

@RunWith(RobolectricTestRunner.class)
public class IflixTest {

    @Test
    public void redeemsASubscriptionFromItsCard() {
        RedeemFlow flow = new RedeemFlow(5000);
        ListView cards = flow.home.findViewById(R.id.lvRewards);
        // the cards in order: Sodexo, 7-Eleven, Steam, Garena, Bilis Text, iflix, ...
        View iflixCard = cards.getAdapter().getView(5, null, cards);
        // Idling 1.6 s gets past the 1.5 s double-tap guard that the click helper also waits out.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        iflixCard.findViewById(R.id.rlStrRewardsLvRoot).performClick();
        Intent opened = shadowOf(flow.home).getNextStartedActivity();
        // The card starts its screen through an intent, which is caught here and launched by hand
        // below.
        assertEquals(CPSStore_Iflix.class.getName(), opened.getComponent().getClassName());

        Activity d4 = RedeemFlow.toConfirm(TestSupport.launch(opened), 0); // P129 for 1,290 points
        RedeemFlow.phoneCheck(d4, "9171234567");
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteDialog, 10000));
        assertEquals(1290, flow.member.redeem);
        // 5,000 − 1,290 = 3,710.
        assertEquals(3710, StoreUserInfo.getInstance().getBalance());
        assertEquals("IFLIX", flow.member.redemptions.get(0).get("menu"));
    }

    @Test
    public void aServerErrorAfterLeavingTheScreenLetsTheNextRedeemStart() {
        RedeemFlow flow = new RedeemFlow(5000);
        // The first attempt leaves its confirm screen while URL 37 fails, so nothing is redeemed
        // and the screen is gone.
        flow.leaveWhileTheCodeRequestFails(RedeemFlow.toConfirm(flow.open(CPSStore_Iflix.class), 0));
        RedeemFlow.phoneCheck(RedeemFlow.toConfirm(flow.open(CPSStore_Iflix.class), 0), "9171234567");
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteDialog, 10000));
        // A single 1,290 shows that the second attempt was not held back by the failed one and
        // that the points were taken once.
        assertEquals(1290, flow.member.redeem);
    }

    @Test
    public void aRefusedOneTimeCodeKeepsThePoints() {
        RedeemFlow flow = new RedeemFlow(5000);
        // the server expects the code from another place in the seed than the app takes it
        flow.member.si = 4;
        Activity d4 = RedeemFlow.toConfirm(flow.open(CPSStore_Iflix.class), 0);
        RedeemFlow.phoneCheck(d4, "9171234567");
        // A refused code surfaces as a toast whose text begins with "[5]", and the test waits up
        // to 10 s for it.
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("[5]"), 10000));
        assertEquals(0, flow.member.redeem);
        assertEquals(5000, StoreUserInfo.getInstance().getBalance());
        // No points are spent, the app's balance stays at 5,000, and no record is written.
        assertTrue(flow.member.redemptions.isEmpty());
    }
}

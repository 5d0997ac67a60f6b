/*
 * Checks the rewards list on the home screen's store tab. Cards built from the store menu must
 * show each service with its price options, the balance must appear with a thousands comma, and
 * clicking a card must start that service's screen. A second test makes the tab's own menu request
 * fail and rebuilds the home activity on page 1 with no cached menu. It then puts the menu list
 * back and checks that a later retry fills the first card. list() and card() reach the list
 * through the static RewardsFragment.instance field.
 */
package kr.norsavex.peraswipe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.home.CPSHome_Activity;
import kr.norsavex.peraswipe.home.store.CPSStore_Lazada;
import kr.norsavex.peraswipe.home.store.CPSStore_Steam;
import kr.norsavex.peraswipe.home.store.RewardsFragment;
import kr.norsavex.peraswipe.home.store.StoreMenuItem;
import kr.norsavex.peraswipe.server.Reply;
import kr.norsavex.peraswipe.server.StoreEndpoints;

@RunWith(RobolectricTestRunner.class)
public class StoreRewardsTest {

    private static ListView list() {
        return RewardsFragment.instance.getView().findViewById(R.id.lvRewards);
    }

    /** The texts of the row at this list position. */
    private static String card(int position) {
        // Asks the adapter for a new row with no recycled view, so the texts reflect the adapter's
        // data at that moment.
        return TestSupport.texts(list().getAdapter().getView(position, null, list()));
    }

    @Test
    public void cardsShowTheMenuOptionsAndBalanceAndOpenTheirService() {
        RedeemFlow flow = new RedeemFlow(6000);
        // the menu and the balance come in two replies
        TestSupport.idleUntil(() -> card(0).contains("P100") && "6,000".equals(RedeemFlow.text(flow.home, R.id.textViewPoint2)), 5000);
        assertEquals("6,000", RedeemFlow.text(flow.home, R.id.textViewPoint2));
        assertTrue(card(0), card(0).contains("Sodexo | P100 | P250 | P500"));
        assertTrue(card(2), card(2).contains("Steam | P50 | P100 | P250"));
        assertTrue(card(10), card(10).contains("More rewards are coming soon."));

        // a card opens the screen of its service: Steam (code 2) and Lazada Wallet (code 12)
        while (shadowOf(flow.home).getNextStartedActivity() != null) { }
        int[] rows = {2, 8};
        Class<?>[] screens = {CPSStore_Steam.class, CPSStore_Lazada.class};
        for (int k = 0; k < rows.length; k++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            list().getAdapter().getView(rows[k], null, list()).findViewById(R.id.rlStrRewardsLvRoot).performClick();
            Intent started = shadowOf(flow.home).getNextStartedActivity();
            assertEquals(screens[k].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aMenuThatArrivesLaterIsPickedUpByTheRetry() {
        RedeemFlow flow = new RedeemFlow(6000);
        ArrayList<StoreMenuItem> loaded = new ArrayList<>(CommonConfig.storeItems);
        // the store tab's own menu request fails; the menu arrives later (e.g. the start's preload)
        flow.server.web(45, r -> new Reply(500, "text/plain", "busy"));
        try {
            CommonConfig.storeItems = null;
            Robolectric.buildActivity(CPSHome_Activity.class, new Intent().putExtra("page", 1)).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // With no cached menu and a failing request, the first card must still show no prices
            // after 3 seconds.
            assertFalse(card(0).contains("P100"));
        } finally {
            flow.server.web(45, StoreEndpoints::storeMenu);
        }
        // The saved menu is put back with no server reply, and the next 2 seconds of looper time
        // must let the tab's retry pick it up.
        CommonConfig.storeItems = loaded;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(card(0), card(0).contains("P100"));
    }
}

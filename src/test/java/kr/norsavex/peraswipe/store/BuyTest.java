/*
 * Tapping the Buy screen's image and confirming the dialog that follows opens the menu's link as
 * an ACTION_VIEW intent and finishes the screen.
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

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.home.store.CPSStore_Buy;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    @Test
    public void theLoadSaverImageOpensItsLinkAfterConfirming() {
        RedeemFlow flow = new RedeemFlow(5000);
        Activity buy = flow.open(CPSStore_Buy.class);
        RedeemFlow.click(buy, R.id.ivStoreBuyRoot);
        // The link is only checked once this confirm has been pressed.
        RedeemFlow.ok();
        Intent opened = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // the LAZADALOADSAVER entry's link_url in the store menu
        assertEquals("https://shop.example/load", opened.getDataString());
        // The Buy screen closes itself once the link has been handed off.
        assertTrue(buy.isFinishing());
    }
}

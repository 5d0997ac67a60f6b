/*
 * Covers mobile load for the registered number: a 200-point load from 5,000 points, and a load
 * refused on the option screen when the balance is only 150. The successful load ends on a
 * "Request Received" dialog rather than the invite dialog the other services show. Its record
 * holds the number in eleven-digit form.
 */
package kr.norsavex.peraswipe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.home.store.CPSStore_Load;
import kr.norsavex.peraswipe.home.store.StoreUserInfo;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {

    @Test
    public void loadsTheRegisteredNumber() {
        RedeemFlow flow = new RedeemFlow(5000);
        Activity load = flow.open(CPSStore_Load.class);
        RedeemFlow.option(load, 1); // P20 for 200 points
        Activity d3 = TestSupport.follow(load, 10000);
        // The input field is filled in with the registered number in spaced form.
        assertEquals("0917 123 4567", RedeemFlow.text(d3, R.id.etStoreD3_userinputL1_2));
        RedeemFlow.click(d3, R.id.tvStoreD3_btnB1);
        Activity d4 = TestSupport.follow(d3, 5000);
        String shown = TestSupport.texts(d4);
        assertTrue(shown, shown.contains("P20.00") && shown.contains("0917 123 4567"));
        RedeemFlow.click(d4, R.id.btnStoreD4_B2);
        RedeemFlow.phoneCheck(d4, "9171234567");

        // The wait needs both a showing dialog and its text, since an earlier dialog may still be
        // the latest one.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing() && TestSupport.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Request Received"), 10000));
        assertEquals(200, flow.member.redeem);
        // 5,000 − 200 = 4,800.
        assertEquals(4800, StoreUserInfo.getInstance().getBalance());
        // The stored phone is "0" followed by the ten national digits used in the check.
        assertEquals("09171234567", flow.member.redemptions.get(0).get("phone"));
    }

    @Test
    public void anAmountOverTheBalanceIsRefused() {
        RedeemFlow flow = new RedeemFlow(150);
        Activity load = flow.open(CPSStore_Load.class);
        // 150 is less than the 200 points this option costs.
        RedeemFlow.option(load, 1); // 200 points
        assertEquals(View.VISIBLE, load.findViewById(R.id.tvStoreLoadRootErr).getVisibility());
        assertEquals("You do not have enough points.", RedeemFlow.text(load, R.id.tvStoreLoadRootErr));
        // Idles for 1 s so that any late screen start would be recorded before the null check.
        TestSupport.idleUntil(() -> false, 1000);
        assertNull(shadowOf(load).getNextStartedActivity());
    }
}

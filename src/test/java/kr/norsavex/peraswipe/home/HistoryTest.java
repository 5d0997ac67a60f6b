/*
 * Checks the point history screen. It seeds the test server's member with an event credit, an old
 * earning row and a redemption, then checks the formatted totals, the stored current points and
 * the two rows of this month in the list. A second test gives the member another device id and
 * expects the screen to finish and clear the stored account list.
 */
package kr.norsavex.peraswipe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.server.EventEndpoints;
import kr.norsavex.peraswipe.server.Json;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends HomeTestBase {

    private CPSHome_History open() {
        // The point extra is "0", so the totals the screen shows cannot come from the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CPSHome_History.class).putExtra("point", "0");
        return Robolectric.buildActivity(CPSHome_History.class, intent).setup().get();
    }

    private static String text(CPSHome_History h, int id) {
        return ((TextView) h.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTotalsAndThisMonthsRows() {
        // Totals are 1200 from the event plus 5 from the old row, which gives 1,205 earned. With
        // 300 redeemed, the current total is 1205 - 300 = 905.
        EventEndpoints.earn(server.state(), member, "e", 1200, "Summer Swipe Festival", null, null);
        // This row, dated 2020, counts toward the totals but falls outside this month, so the list
        // holds only the two current rows.
        member.pointHistory.add(Json.obj("date", "2020-01-05 10:00:00", "type", "l", "point", 5, "advertiser", "Old Page"));
        member.accumulate += 5;
        member.redemptions.add(Json.obj("date", server.state().now(), "menu", "SODEXO", "point", 300));
        member.redeem += 300;

        CPSHome_History history = open();
        // Two items are the event credit and the redemption, both dated now.
        assertTrue(TestSupport.idleUntil(() -> history.items.size() == 2, 10000));
        assertEquals("1,205", text(history, R.id.tvAccumPoint));
        assertEquals("300", text(history, R.id.tvRedeemPoint));
        assertEquals("905", text(history, R.id.tvCurTotalPoint));
        // The current total is also kept in the curPoint preference.
        assertEquals("905", new CommonUtils().getStringPreference(history, "curPoint"));

        ListView list = history.findViewById(R.id.ListViewHistory);
        String rows = TestSupport.texts(list.getAdapter().getView(0, null, list)) + " / "
                + TestSupport.texts(list.getAdapter().getView(1, null, list));
        // The joined row texts are the failure message, so a mismatch shows what was bound.
        assertTrue(rows, rows.contains("Event | +1200 | Summer Swipe Festival"));
        assertTrue(rows, rows.contains("Redeemed | -300 | SODEXO"));
    }

    @Test
    public void loginOnAnotherDeviceSignsOut() {
        // A device id that differs from this phone's makes the screen finish and empty the stored
        // userInfo list.
        member.devId = "another-device";
        CPSHome_History history = open();
        assertTrue(TestSupport.idleUntil(history::isFinishing, 10000));
        assertTrue(new CommonUtils().getStringListPreference(history, "userInfo").isEmpty());
    }
}

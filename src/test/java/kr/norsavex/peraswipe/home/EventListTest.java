/*
 * Checks the event list against the test server. The first load shows 15 events and a "See more"
 * row, and each tap on that row loads more events until all 22 are listed. Open and closed events
 * label their button differently, and tapping a row starts the event web page with its number and
 * URL. The row helper binds a fresh view through the adapter, so rows that are off screen can be
 * checked too.
 */
package kr.norsavex.peraswipe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;

@RunWith(RobolectricTestRunner.class)
public class EventListTest extends HomeTestBase {
    private CPSHome_Event events;

    @Before
    public void openEvents() {
        // JUnit runs the base class's login first, so the member exists before the list loads.
        events = Robolectric.buildActivity(CPSHome_Event.class).setup().get();
    }

    private View row(int position) {
        ListView list = events.findViewById(R.id.lvEvent);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listShowsOpenAndClosedEventsAndPagesOnAndOpensTheEvent() {
        // 22 events: the first page holds 15 plus "See more"
        assertTrue(TestSupport.idleUntil(() -> events.adapter != null && events.adapter.getCount() == 16, 10000));
        assertEquals("JOIN", ((Button) row(0).findViewById(R.id.btnEvtHow)).getText().toString());
        assertEquals("CLOSED", ((Button) row(3).findViewById(R.id.btnEvtHow)).getText().toString());
        assertTrue(TestSupport.texts(row(3)).contains("Rainy Day Bonus"));

        Button more = row(15).findViewById(R.id.btnMore);
        assertEquals("See more", more.getText().toString());
        more.performClick();
        // 21 is 20 events plus the "See more" row. The next tap adds the last two events and drops
        // the row, which gives 22.
        assertTrue(TestSupport.idleUntil(() -> events.adapter.getCount() == 21, 10000));
        assertTrue(TestSupport.texts(row(19)).contains("Coffee Break"));
        assertEquals("See more", ((Button) row(20).findViewById(R.id.btnMore)).getText().toString());
        row(20).findViewById(R.id.btnMore).performClick();
        assertTrue(TestSupport.idleUntil(() -> events.adapter.getCount() == 22, 10000));
        assertTrue(TestSupport.texts(row(21)).contains("Anniversary Party"));

        // Row 1 is the second event, whose number the intent must carry as "2".
        row(1).findViewById(R.id.rlTouchEvtList).performClick();
        Intent open = TestSupport.nextStarted(events, 2000);
        assertEquals(CPSHome_Event_Webview.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("evtNum"));
        // The URL is the base that getWebURL(29) returns, followed by the event number and the
        // URL-encoded member id.
        assertEquals(CPSCommon_JNI.getInstance().getWebURL(29) + "2?id=" + TestSupport.enc(ID),
                open.getStringExtra("url"));
    }
}

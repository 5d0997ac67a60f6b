/*
 * Drives the character gallery in Robolectric. The test waits until the pager has a width, then
 * for each of the eight pages waits for a decoded bitmap and swipes left to reach the next page. A
 * page-change listener records every selected position, so the test can check that each swipe
 * moved exactly one page and that the pager stops at the last page. The final check looks for the
 * eighth character's name among the screen's texts.
 */
package kr.norsavex.peraswipe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CharacterGalleryTest {

    /**
     * Builds one left drag at mid-height from 90% to 10% of the pager width: DOWN, a short
     * 40-pixel MOVE, the long MOVE, then UP, all 10 ms apart under one down time. For a 1000-pixel
     * pager the x values are 900, 860, 100 and 100.
     */
    private static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, from = pager.getWidth() * 0.9f, to = pager.getWidth() * 0.1f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {from, from - 40, to, to};
        for (int k = 0; k < actions.length; k++) {
            MotionEvent e = MotionEvent.obtain(t, t + k * 10, actions[k], xs[k], y, 0);
            pager.dispatchTouchEvent(e);
            // Each event is returned to the pool once it has been dispatched.
            e.recycle();
        }
    }

    @Test
    public void eightCharacterPagesShowAndSwipe() {
        CPSHome_CHR chr = Robolectric.buildActivity(CPSHome_CHR.class).setup().visible().get();
        ViewPager pager = chr.findViewById(R.id.chrPager);
        List<Integer> selected = new ArrayList<>();
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // The swipe coordinates come from the pager's size, so no swipe may run until layout has
        // given it a width.
        assertTrue(TestSupport.idleUntil(() -> pager.getWidth() > 0, 5000));
        int[] images = {R.id.imgchr1, R.id.imgchr2, R.id.imgchr3, R.id.imgchr4, R.id.imgchr5, R.id.imgchr6, R.id.imgchr7, R.id.imgchr8};
        for (int page = 0; page < 8; page++) {
            ImageView image = pager.findViewById(images[page]);
            // the image loader decodes the character's picture into the page
            assertTrue("page " + page, TestSupport.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable, 5000));
            if (page < 7) swipeLeft(pager);
        }
        // This ninth swipe, made from page 7, must not add a selection.
        swipeLeft(pager); // the last page stays
        // Page 0 is the start and is never reported, so the seven swipes give positions 1 to 7 in
        // order.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7), selected);
        assertTrue(TestSupport.texts(chr).contains(chr.getString(R.string.chr_name8)));
    }
}

package kr.norsavex.peraswipe.lock;

import android.content.Context;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The lock screen's pager: the pages are stacked top to bottom and a vertical swipe moves between
 * them. It runs ViewPager's own paging with the two axes swapped: touches are handed on with x and
 * y exchanged, and the pages and the scroll offset ViewPager lays out along x are placed along y.
 */
public class VerticalViewPager extends ViewPager {

    static class ItemInfo {
        int position;
    }

    static class SavedState extends View.BaseSavedState {
        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
        }
    }

    private OnPageChangeListener pageListener;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener l) {
        pageListener = l;
        super.setOnPageChangeListener(l);
    }

    void setScrollState(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    /** Puts the current page back in place, ending a scroll that was left part way. */
    void completeScroll() {
        setCurrentItem(getCurrentItem());
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** ViewPager scrolls along x by whole page widths; the same share of page heights along y. */
    @Override
    public void scrollTo(int x, int y) {
        int w = pageWidth();
        super.scrollTo(0, w > 0 ? (int) ((long) x * pageHeight() / w) : 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = r - l - getPaddingLeft() - getPaddingRight();
        int h = b - t - getPaddingTop() - getPaddingBottom();
        if (w <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = (child.getLeft() - getPaddingLeft()) / w;
            int top = getPaddingTop() + position * h;
            child.layout(getPaddingLeft(), top, getPaddingLeft() + w, top + h);
        }
    }

    private MotionEvent swapAxes(MotionEvent ev) {
        MotionEvent swapped = MotionEvent.obtain(ev);
        int w = pageWidth();
        int h = pageHeight();
        if (w > 0 && h > 0) {
            swapped.setLocation(ev.getY() * w / h, ev.getX() * h / w);
        }
        return swapped;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        MotionEvent swapped = swapAxes(ev);
        boolean intercepted = super.onInterceptTouchEvent(swapped);
        swapped.recycle();
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent swapped = swapAxes(ev);
        boolean handled = super.onTouchEvent(swapped);
        swapped.recycle();
        return handled;
    }
}

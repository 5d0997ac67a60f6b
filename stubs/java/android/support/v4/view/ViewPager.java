// Stand-in for the support library's ViewPager: a plain ViewGroup that shows its adapter's pages side by side,
// keeps the current page and its neighbours built, moves with setCurrentItem or a horizontal swipe and tells
// its page-change listener.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private static final class Page {
        final Object object;
        final int position;

        Page(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final ArrayList<Page> pages = new ArrayList<>();
    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int curItem;
    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.startUpdate(this);
            for (Page page : pages) {
                adapter.destroyItem(this, page.position, page.object);
            }
            adapter.finishUpdate(this);
            pages.clear();
            curItem = 0;
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        if (adapter != null) {
            populate();
        }
    }

    /**
     * Keeps a single listener, and a new one replaces the last; the support library also has
     * addOnPageChangeListener for several.
     */
    public void setOnPageChangeListener(OnPageChangeListener l) {
        listener = l;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != curItem;
        curItem = item;
        populate();
        // Jumps to the page with no animation; the support library's setCurrentItem(int) scrolls
        // smoothly once the pager has been laid out.
        scrollTo(curItem * pageWidth(), 0);
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return curItem;
    }

    /** Builds the current page and one page on each side, and drops the others. */
    private void populate() {
        int count = adapter.getCount();
        // One page on each side is fixed here; in the support library this is only the default of
        // setOffscreenPageLimit, which can raise it.
        int first = Math.max(0, curItem - 1);
        int last = Math.min(count - 1, curItem + 1);
        adapter.startUpdate(this);
        for (int i = pages.size() - 1; i >= 0; i--) {
            Page page = pages.get(i);
            if (page.position < first || page.position > last) {
                pages.remove(i);
                adapter.destroyItem(this, page.position, page.object);
            }
        }
        for (int pos = first; pos <= last; pos++) {
            if (pageAt(pos) == null) {
                pages.add(new Page(adapter.instantiateItem(this, pos), pos));
            }
        }
        Page current = pageAt(curItem);
        if (current != null) {
            adapter.setPrimaryItem(this, curItem, current.object);
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    private Page pageAt(int position) {
        for (Page page : pages) {
            if (page.position == position) {
                return page;
            }
        }
        return null;
    }

    private Page pageFor(View child) {
        for (Page page : pages) {
            if (adapter.isViewFromObject(child, page.object)) {
                return page;
            }
        }
        return null;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Page page = adapter == null ? null : pageFor(child);
            int left = getPaddingLeft() + (page == null ? curItem : page.position) * width;
            child.layout(left, getPaddingTop(), left + width, getPaddingTop() + height);
        }
        if (!dragging) {
            scrollTo(curItem * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    startDrag();
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        int width = pageWidth();
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > touchSlop) {
                    startDrag();
                }
                if (dragging && width > 0) {
                    int x = Math.max(0, Math.min((int) (curItem * width - dx), (adapter.getCount() - 1) * width));
                    scrollTo(x, 0);
                    if (listener != null) {
                        listener.onPageScrolled(x / width, (x % width) / (float) width, x % width);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int target = curItem;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && width > 0) {
                        // Only drag distance past a third of the page width picks the next page;
                        // the support library also weighs fling velocity and settles with an
                        // animation.
                        if (dx < -width / 3f) target++;
                        else if (dx > width / 3f) target--;
                    }
                    setCurrentItem(target);
                    scrollTo(curItem * width, 0);
                    if (listener != null) {
                        listener.onPageScrolled(curItem, 0f, 0);
                        listener.onPageScrollStateChanged(0);
                    }
                }
                return true;
        }
        return true;
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (listener != null) {
            // 1 and 0 match the support library's SCROLL_STATE_DRAGGING and SCROLL_STATE_IDLE; its
            // SCROLL_STATE_SETTLING (2) is never reported here.
            listener.onPageScrollStateChanged(1);
        }
    }
}

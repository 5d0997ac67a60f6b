/*
 * A posted task that sets the pager's scroll state to 0 and then calls its completeScroll.
 */
package kr.norsavex.peraswipe.lock;

class ScrollSettleRunnable implements Runnable {
    final VerticalViewPager pager;
    ScrollSettleRunnable(VerticalViewPager pager) { this.pager = pager; }
    @Override
    public void run() {
        pager.setScrollState(0);
        pager.completeScroll();
    }
}

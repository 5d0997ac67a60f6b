// Stand-in for the support library's PagerAdapter: the pages a ViewPager shows, built by the subclass.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("instantiateItem not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("destroyItem not overridden");
    }

    /** Called by the pager before it adds or removes pages. */
    public void startUpdate(ViewGroup container) {
    }

    /** Called by the pager with the page that is now the current one. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /** Called by the pager once it has added or removed pages. */
    public void finishUpdate(ViewGroup container) {
    }
}

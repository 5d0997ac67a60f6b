// Stand-in for the support library's FragmentPagerAdapter, which the code knows only by this short name: a
// PagerAdapter whose pages are fragments; a(int) builds the fragment of a page (getItem) and b(int) gives its id
// (getItemId). A page that leaves the pager keeps its fragment, which gets a new view when the page comes back.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class C extends PagerAdapter {
    private final FragmentManager manager;
    private Fragment primary;

    public C(FragmentManager fragmentManager) {
        manager = fragmentManager;
    }

    public abstract Fragment a(int position);

    public long b(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + b(position);
        Fragment fragment = manager.findByTag(tag);
        if (fragment != null) {
            if (fragment != primary) {
                fragment.setUserVisibleHint(false);
            }
            manager.attach(fragment, container);
        } else {
            fragment = a(position);
            if (fragment != primary) {
                fragment.setUserVisibleHint(false);
            }
            manager.add(fragment, container, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        manager.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) {
                primary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setUserVisibleHint(true);
            }
            primary = fragment;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}

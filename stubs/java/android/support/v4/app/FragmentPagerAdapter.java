// Stand-in for the support library's FragmentPagerAdapter: a PagerAdapter whose pages are fragments; getItem(int)
// builds the fragment of a page and getItemId(int) gives its id. A page that leaves the pager keeps its fragment,
// which gets a new view when the page comes back.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        manager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + getItemId(position);
        Fragment fragment = manager.findByTag(tag);
        if (fragment != null) {
            if (fragment != primary) {
                fragment.setUserVisibleHint(false);
            }
            manager.attach(fragment, container);
        } else {
            fragment = getItem(position);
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

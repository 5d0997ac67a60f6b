// Stand-in for the support library's FragmentManager: it keeps the fragments of an activity (or of a parent
// fragment), builds their views into their containers and moves them through onCreate, onCreateView,
// onActivityCreated, onResume and onDestroy as their host moves.
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    final FragmentActivity host;
    final Fragment parent;
    int state;
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
        this.state = parent == null ? Fragment.INITIALIZING : parent.state;
    }

    Fragment findByTag(String tag) {
        for (Fragment f : fragments) {
            if (tag != null && tag.equals(f.tag)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Changes run at once; the support library makes them through a FragmentTransaction, whose
     * commit runs later on the main thread.
     */
    void add(Fragment f, ViewGroup container, String tag) {
        f.host = host;
        f.container = container;
        f.tag = tag;
        f.detached = false;
        fragments.add(f);
        if (parent == null) {
            host.onAttachFragment(f);
        }
        moveToState(f, state);
    }

    void attach(Fragment f, ViewGroup container) {
        f.container = container;
        f.detached = false;
        moveToState(f, state);
    }

    /** Takes the fragment's view away; the fragment itself stays for a later attach. */
    void detach(Fragment f) {
        // Unlike the support library's detach, no onDestroyView is called before the view is
        // removed.
        f.detached = true;
        dropView(f);
    }

    private void dropView(Fragment f) {
        if (f.childManager != null) {
            for (Fragment child : f.childManager.fragments) {
                f.childManager.dropView(child);
            }
            f.childManager.state = Math.min(f.childManager.state, Fragment.CREATED);
        }
        if (f.view != null && f.container != null) {
            f.container.removeView(f.view);
        }
        if (!f.fromLayout) {
            f.view = null;
        }
        if (f.state > Fragment.CREATED) {
            f.state = Fragment.CREATED;
        }
    }

    void dispatch(int newState) {
        state = newState;
        for (Fragment f : new ArrayList<>(fragments)) {
            moveToState(f, newState);
        }
    }

    void dispatchDestroy() {
        for (Fragment f : new ArrayList<>(fragments)) {
            if (f.childManager != null) {
                f.childManager.dispatchDestroy();
            }
            if (f.state >= Fragment.CREATED) {
                f.state = Fragment.INITIALIZING;
                f.onDestroy();
            }
            f.host = null;
        }
        fragments.clear();
        state = Fragment.INITIALIZING;
    }

    private void moveToState(Fragment f, int newState) {
        if (f.detached && newState > Fragment.CREATED) {
            newState = Fragment.CREATED;
        }
        if (f.state < Fragment.CREATED && newState >= Fragment.CREATED) {
            f.state = Fragment.CREATED;
            // Saved state is never passed on: onCreate, onCreateView and onActivityCreated always
            // get null here, unlike the support library after recreation.
            f.onCreate(null);
            if (f.fromLayout) {
                f.view = f.onCreateView(host.getLayoutInflater(), null, null);
            }
            dispatchChildren(f);
        }
        if (f.state < Fragment.ACTIVITY_CREATED && newState >= Fragment.ACTIVITY_CREATED) {
            if (f.view == null) {
                f.view = f.onCreateView(host.getLayoutInflater(), f.container, null);
                if (f.view != null && f.container != null) {
                    f.container.addView(f.view);
                }
            }
            f.state = Fragment.ACTIVITY_CREATED;
            f.onActivityCreated(null);
            dispatchChildren(f);
        }
        if (f.state < Fragment.RESUMED && newState >= Fragment.RESUMED) {
            f.state = Fragment.RESUMED;
            f.onResume();
            dispatchChildren(f);
        }
        if (f.state > newState && newState >= Fragment.CREATED) {
            f.state = newState;
            dispatchChildren(f);
        }
    }

    private void dispatchChildren(Fragment f) {
        if (f.childManager != null) {
            f.childManager.dispatch(f.state);
        }
    }
}

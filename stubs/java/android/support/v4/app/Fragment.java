// Stand-in for the support library's Fragment: a piece of screen with its own view and lifecycle, hosted by a
// FragmentActivity and driven by its FragmentManager along the host's lifecycle.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    /**
     * The stub has only these four states. Its FragmentManager never calls onStart, onPause,
     * onStop, onAttach, onDetach or onDestroyView, which the support library's Fragment has and
     * calls along the host's lifecycle.
     */
    static final int RESUMED = 3;

    int state = INITIALIZING;
    FragmentActivity host;
    FragmentManager childManager;
    String tag;
    ViewGroup container;
    boolean fromLayout;
    boolean detached;
    View view;
    private Bundle arguments;

    public Fragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /** Told by the FragmentPagerAdapter whether the page is the one shown; subclasses react to it. */
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public boolean isAdded() {
        return host != null && !detached;
    }

    public View getView() {
        return view;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        if (state > INITIALIZING) {
            throw new IllegalStateException("Fragment already active");
        }
        arguments = args;
    }

    public final String getString(int resId) {
        return attachedResources().getString(resId);
    }

    public final CharSequence getText(int resId) {
        return attachedResources().getText(resId);
    }

    public void startActivity(Intent intent) {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        host.startActivity(intent);
    }

    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) {
            if (host == null) {
                throw new IllegalStateException("Fragment " + this + " not attached to Activity");
            }
            childManager = new FragmentManager(host, this);
        }
        return childManager;
    }

    private Resources attachedResources() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return host.getResources();
    }
}

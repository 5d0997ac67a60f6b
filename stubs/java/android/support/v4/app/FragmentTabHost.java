// Stand-in for the support library's FragmentTabHost: a TabHost whose tabs show fragments; the fragment of the
// chosen tab is built (or given its view back) in the content container, and the one it replaces loses its view.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.ArrayList;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private static final class TabInfo {
        final String tag;
        final Class<?> cls;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> cls, Bundle args) {
            this.tag = tag;
            this.cls = cls;
            this.args = args;
        }
    }

    private final ArrayList<TabInfo> tabs = new ArrayList<>();
    private Context tabContext;
    private FragmentManager manager;
    private ViewGroup realTab;
    private TabInfo lastTab;
    private OnTabChangeListener userListener;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The layout holds the TabWidget (android.R.id.tabs) and the container; setup finds them. */
    public void setup(Context context, FragmentManager fragmentManager, int containerId) {
        super.setup();
        tabContext = context;
        manager = fragmentManager;
        realTab = (ViewGroup) findViewById(containerId);
        if (realTab == null) {
            throw new IllegalStateException("No tab content FrameLayout found for id " + containerId);
        }
        // Nothing saves the current tab; the support library stores its tag in onSaveInstanceState
        // and restores it.
        super.setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> cls, Bundle args) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(tabContext);
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), cls, args);
        info.fragment = manager.findByTag(info.tag);
        if (info.fragment != null && !info.fragment.detached) {
            manager.detach(info.fragment);
        }
        tabs.add(info);
        addTab(tabSpec);
        // The tab is shown at once; the support library waits until the host is attached to a
        // window and then commits a transaction.
        if (lastTab == null && info.tag.equals(getCurrentTabTag())) {
            showTab(info.tag);
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        userListener = l;
    }

    @Override
    public void onTabChanged(String tabId) {
        showTab(tabId);
        if (userListener != null) {
            userListener.onTabChanged(tabId);
        }
    }

    /** Gives the tab's fragment its view in the content container and takes the previous tab's view away. */
    private void showTab(String tabId) {
        TabInfo newTab = null;
        for (TabInfo info : tabs) {
            if (info.tag.equals(tabId)) {
                newTab = info;
            }
        }
        if (newTab != null && newTab != lastTab) {
            if (lastTab != null && lastTab.fragment != null) {
                manager.detach(lastTab.fragment);
            }
            if (newTab.fragment == null) {
                try {
                    newTab.fragment = (Fragment) newTab.cls.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create fragment " + newTab.cls.getName(), e);
                }
                if (newTab.args != null) {
                    newTab.fragment.setArguments(newTab.args);
                }
                manager.add(newTab.fragment, realTab, newTab.tag);
            } else {
                manager.attach(newTab.fragment, realTab);
            }
            lastTab = newTab;
        }
    }
}

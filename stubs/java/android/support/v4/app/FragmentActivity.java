// Stand-in for the support library's FragmentActivity: an android.app.Activity that hosts support fragments,
// both those added in code and those named by <fragment> tags in its layouts, and moves them along its lifecycle.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class FragmentActivity extends Activity {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final FragmentManager fragments = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    public void onAttachFragment(Fragment fragment) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.dispatch(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatch(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.dispatch(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Fragments only drop back to ACTIVITY_CREATED, which calls no fragment method; the
        // support library calls each fragment's onPause here.
        fragments.dispatch(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.dispatchDestroy();
    }

    /** Builds the support fragment that a layout's <fragment> tag names and hands back its view. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        // Only android:name is read and the fragment gets no tag; the support library also takes
        // the class attribute and android:tag.
        String className = attrs.getAttributeValue(ANDROID_NS, "name");
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName(className, true, getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("Cannot create fragment " + className, e);
        }
        fragment.fromLayout = true;
        fragments.add(fragment, null, null);
        if (fragment.view == null) {
            throw new IllegalStateException("Fragment " + className + " did not create a view.");
        }
        int id = attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID);
        if (id != View.NO_ID) {
            fragment.view.setId(id);
        }
        return fragment.view;
    }
}

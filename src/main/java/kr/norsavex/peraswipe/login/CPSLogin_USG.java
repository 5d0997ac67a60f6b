/*
 * Shows a swipeable guide of full-page images in a ViewPager. The page count comes from the
 * "bCheckHome" extra read in onCreate: five pages when it is true and four otherwise. Only the
 * fifth page gets a click handler. The adapter reads fromHome from the enclosing activity, so the
 * extra must be read before the adapter is created.
 */
package kr.norsavex.peraswipe.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kr.norsavex.peraswipe.R;

public class CPSLogin_USG extends AppCompatActivity {
    //--------------------------------------------------------------------------------------------------------
    boolean fromHome = false;
    //--------------------------------------------------------------------------------------------------------
    private ViewPager pager;
    private long lastBackTime = 0;

    //--------------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // lastBackTime stays 0 in this class, so any current clock time passes this check and back
        // closes the screen.
        if (System.currentTimeMillis() > this.lastBackTime + 2000) {
            finish();
            return;
        }
    }

    //--------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpslogin_usg);

        pager = (ViewPager) findViewById(R.id.usgPager);

        Intent intent = getIntent();
        // Read before the adapter is built, because ImagePagerAdapter sizes itself from this
        // field.
        fromHome = intent.getBooleanExtra("bCheckHome", false);

        ImagePagerAdapter adapter = new ImagePagerAdapter(getApplicationContext());
        pager.setAdapter(adapter);

        ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener();
        // The listener's onPageSelected does nothing, so page changes trigger no extra work.
        pager.setOnPageChangeListener(pageChangeListener);

    }

    //--------------------------------------------------------------------------------------------------------
    class ImagePagerAdapter extends PagerAdapter {
        /**
         * Holds the page view made by the most recent instantiateItem call.
         */
        View currentView = null;
        final CPSLogin_USG orgContext = CPSLogin_USG.this;
        private LayoutInflater inflater;
        /**
         * Set once in the constructor from fromHome; a later change to fromHome does not change
         * the page count.
         */
        private int pageCount = 5;

        public ImagePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            if (CPSLogin_USG.this.fromHome) {
                pageCount = 5;
            } else {
                pageCount = 4;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions 0 to 3 each inflate their own layout and load a matching drawable into it
            // with Glide. Position 4 is built only when fromHome is true, which is also the only
            // case where getCount returns 5.
            if (position == 0) {
                currentView = inflater.inflate(R.layout.cpslogin_usg1, null);

                final ImageView imageView = (ImageView) currentView.findViewById(R.id.ivUsg1);

                Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ps_usg_01)).into(imageView);
            } else if (position == 1) {
                currentView = inflater.inflate(R.layout.cpslogin_usg2, null);

                final ImageView imageView = (ImageView) currentView.findViewById(R.id.ivUsg2);

                Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ps_usg_02)).into(imageView);
            } else if (position == 2) {
                currentView = inflater.inflate(R.layout.cpslogin_usg3, null);

                final ImageView imageView = (ImageView) currentView.findViewById(R.id.ivUsg3);

                Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ps_usg_03)).into(imageView);
            } else if (position == 3) {
                currentView = inflater.inflate(R.layout.cpslogin_usg4, null);

                final ImageView imageView = (ImageView) currentView.findViewById(R.id.ivUsg4);

                Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ps_usg_04)).into(imageView);
            } else if (CPSLogin_USG.this.fromHome) {
                if (position == 4) {
                    currentView = inflater.inflate(R.layout.cpslogin_usg5, null);

                    final ImageView imageView = (ImageView) currentView.findViewById(R.id.ivUsg5);
                    // Only this last page reacts to taps, through UsgHomeClickListener, which is
                    // given the adapter.
                    imageView.setOnClickListener(new UsgHomeClickListener(this));

                    Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ps_usg_05)).into(imageView);
                }
            }

            // The new view is added to the container and returned as the page's key, which
            // isViewFromObject compares with equals.
            container.addView(currentView);

            return currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned as this page's key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }
    //--------------------------------------------------------------------------------------------------------
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

        }
    }

    //--------------------------------------------------------------------------------------------------------
}

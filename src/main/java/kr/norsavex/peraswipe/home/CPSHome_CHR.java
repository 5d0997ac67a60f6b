/*
 * Shows eight character pictures as swipeable pages. onCreate inflates the screen, finds the
 * ViewPager and attaches an ImagePagerAdapter built with the application context. Whenever the
 * pager needs a page, instantiateItem picks a layout, image view id and drawable by position,
 * loads the picture through ImageLoader, adds the page to the container and returns the view
 * itself as the page key. destroyItem removes that same view, and isViewFromObject matches pages
 * by equality, so the key and the page are one object.
 */
package kr.norsavex.peraswipe.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import image.loader.core.ImageLoader;
import kr.norsavex.peraswipe.R;

public class CPSHome_CHR extends AppCompatActivity
{
	private ViewPager pager;
	class ImagePagerAdapter extends PagerAdapter
	{
		/**
		 * The page count is fixed at 8, so the pager asks only for positions 0 to 7, one per
		 * branch in instantiateItem.
		 */
		private int pageCount = 8;
		private LayoutInflater inflater;
		/**
		 * Shared by every instantiateItem call: it holds whichever page was inflated last, and
		 * that view is what gets added and returned.
		 */
		View currentView = null;

		public ImagePagerAdapter(Context context)
		{
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() { return pageCount; }

		@Override
		public boolean isViewFromObject(View view, Object object) { return view.equals(object); }

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
	        // Each position maps to its own layout, image id and drawable, e.g. position 2
	        // inflates cpshome_chr3_a and loads level_03_perasus into imgchr3.
	        if(position == 0)
	        {
	           	// Inflated with no parent, so it is not attached until container.addView below.
	           	currentView = inflater.inflate(R.layout.cpshome_chr1_a, null);
	           	ImageView precieousStone = (ImageView) currentView.findViewById(R.id.imgchr1);		        	
	        	ImageLoader.with(getApplicationContext()).load(R.drawable.level_01_peragon).into(precieousStone);
	        }	                
	        else if(position == 1)
	        {
	           	currentView = inflater.inflate(R.layout.cpshome_chr2_a, null);
				ImageView precieousStone = (ImageView) currentView.findViewById(R.id.imgchr2);		        	
				ImageLoader.with(getApplicationContext()).load(R.drawable.level_02_perabbit).into(precieousStone);
	        }
	        else if(position == 2)
	        {
	           	currentView = inflater.inflate(R.layout.cpshome_chr3_a, null);
				ImageView precieousStone = (ImageView) currentView.findViewById(R.id.imgchr3);		        	
				ImageLoader.with(getApplicationContext()).load(R.drawable.level_03_perasus).into(precieousStone);
	        }
	        else if(position == 3)
	        {
	           	currentView = inflater.inflate(R.layout.cpshome_chr4_a, null);
				ImageView precieousStone = (ImageView) currentView.findViewById(R.id.imgchr4);		        	
				ImageLoader.with(getApplicationContext()).load(R.drawable.level_04_peraffe).into(precieousStone);
	        }
	        else if(position == 4)
	        {
	           	currentView = inflater.inflate(R.layout.cpshome_chr5_a, null);
				ImageView precieousStone = (ImageView) currentView.findViewById(R.id.imgchr5);		        	
				ImageLoader.with(getApplicationContext()).load(R.drawable.level_05_peragle).into(precieousStone);
	        }
	        else if(position == 5)
	        {
	           	currentView = inflater.inflate(R.layout.cpshome_chr6_a, null);
				ImageView precieousStone = (ImageView) currentView.findViewById(R.id.imgchr6);		        	
				ImageLoader.with(getApplicationContext()).load(R.drawable.level_06_peracorgi).into(precieousStone);
	        }
	        else if(position == 6)
	        {
	           	currentView = inflater.inflate(R.layout.cpshome_chr7_a, null);
				ImageView precieousStone = (ImageView) currentView.findViewById(R.id.imgchr7);		        	
				ImageLoader.with(getApplicationContext()).load(R.drawable.level_07_eleperant).into(precieousStone);
	        }
	        else if(position == 7)
	        {
	           	currentView = inflater.inflate(R.layout.cpshome_chr8_a, null);
				ImageView precieousStone = (ImageView) currentView.findViewById(R.id.imgchr8);		        	
				ImageLoader.with(getApplicationContext()).load(R.drawable.level_08_peracoon).into(precieousStone);
	        }
			// The pager only shows pages that the adapter itself adds to the container.
			container.addView(currentView);
			return currentView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpshome_chr);

		pager = (ViewPager) findViewById(R.id.chrPager);
		// The adapter's inflater is built from the application context passed here.
		ImagePagerAdapter chrAdapter = new ImagePagerAdapter(getApplicationContext());
		pager.setAdapter(chrAdapter);
	}
}

/*
 * Hosts the four-tab home screen: a ViewPager filled by TabPagerAdapter (home, store, station,
 * settings) plus four image buttons. The click handlers and the page-change listener keep
 * currentPage, the pager and the highlighted icon in step. onCreate reads the start page and tone
 * name from the launching intent, registers a connectivity receiver that onDestroy unregisters,
 * and may show a notice dialog. onWindowFocusChanged refreshes the settings badge and forwards
 * focus changes to the home or station fragment, and onBackPressed needs two presses within 2
 * seconds to exit.
 */
package kr.norsavex.peraswipe.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.NotiPopupDialog;

/**
 *
 * Activity for Home screen of application
 *
 */
public class CPSHome_Activity extends android.support.v7.app.AppCompatActivity {

	/**
	 * Each position gets a new fragment, which is also stored in the activity fields that
	 * onWindowFocusChanged forwards to. The settings fragment receives tonesArgs, which onCreate
	 * fills before the adapter is attached.
	 */
	private class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		public TabPagerAdapter(android.support.v4.app.FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			// Positions outside 0..pageCount-1 return null; pageCount is 4, matching the four
			// cases below.
			if (position < 0 || pageCount <= position)
				return null;

			switch (position) {
				case 0:
					homeFragment = currentFragment = new HomeFragment();
					break;
				case 1:
					storeFragment = currentFragment = new StoreFragment();
					break;
				case 2:
					stnFragment = currentFragment = new StationFragment();
					break;
				case 3:
					currentFragment = new SettingsFragment();
					currentFragment.setArguments(tonesArgs);
					break;
			}
			return currentFragment;
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public int getCount() {
			return pageCount;
		}
	}

	private ViewPager pager;
	private ImageButton homeButton;
	private ImageButton storeButton;
	private ImageButton stnButton;
	private ImageButton settingsButton;

	int currentPage =0;
	private String tonesName;
	Bundle tonesArgs;
	NotiPopupDialog noticeDialog;
	/**
	 * Static reference assigned in the constructor, so it points at the most recently constructed
	 * instance.
	 */
	public static Activity currentActivity;

	RelativeLayout homeLayout;
	RelativeLayout storeLayout;
	RelativeLayout stnLayout;
	RelativeLayout setLayout;

	ImageView homeNewIcon;
	ImageView storeNewIcon;
	ImageView stnNewIcon;
	ImageView setNewIcon;

	/**
	 * Time of the last press that showed the exit toast. Because it starts at 0, the first press
	 * always takes the first branch of onBackPressed.
	 */
	private long lastBackPressTime = 0;
	int pageCount = 4;

	/**
	 * Placeholder until getItem assigns the fragment it has just created.
	 */
	android.support.v4.app.Fragment currentFragment = new android.support.v4.app.Fragment();
	android.support.v4.app.Fragment stnFragment = null;
	android.support.v4.app.Fragment homeFragment = null;
	android.support.v4.app.Fragment storeFragment = null;
	BroadcastReceiver connectivityReceiver = null;

	boolean noticeShown = false;

	public CPSHome_Activity() {
		currentActivity = this;
	}

	/**
	 * Resets all four buttons to their _w image, then highlights only the selected one with its _y
	 * image; a position outside 0..3 leaves all four reset.
	 */
	void updateTabIcons(int position) {
		homeButton.setImageResource(R.drawable.ps_home_icon_01_w);
		storeButton.setImageResource(R.drawable.ps_home_icon_02_w);
		stnButton.setImageResource(R.drawable.ps_home_icon_03_w);
		settingsButton.setImageResource(R.drawable.ps_home_icon_04_w);

		switch (position) {
			case 0 :
				homeButton.setImageResource(R.drawable.ps_home_icon_01_y);
				break;
			case 1 :
				storeButton.setImageResource(R.drawable.ps_home_icon_02_y);
				break;
			case 2 :
				stnButton.setImageResource(R.drawable.ps_home_icon_03_y);
				break;
			case 3 :
				settingsButton.setImageResource(R.drawable.ps_home_icon_04_y);
				break;
		}
	}

	/**
	 * The dialog object is always created, but it is shown, made dismissable by an outside touch
	 * and given a dismiss listener only while the activity is not finishing.
	 */
	private void showNoticeDialog() {
		noticeDialog = new NotiPopupDialog(this);
		if (!isFinishing()) {
			noticeDialog.show();
			noticeDialog.setCanceledOnTouchOutside(true);

			noticeDialog.setOnDismissListener(new ActivityDismissListener(this));
		}
	}

	@Override
	public void onBackPressed() {
		CommonUtils UTILS = new CommonUtils();
		boolean beforeLock = UTILS.getBoolean2(getApplicationContext(), "BeforeInfo");
		// Handles a first press, or one more than 2000 ms after the last toast. On the station
		// page with BeforeInfo unset, it sets the flag and finishes only this activity. Otherwise
		// it records the time, shows the exit toast and returns.
		if(System.currentTimeMillis() > lastBackPressTime+2000) {
			if(currentPage == 2 && !beforeLock) {
				UTILS.putBoolean(getApplicationContext(),"BeforeInfo",true);
				finish();
			}
			else {
				lastBackPressTime = System.currentTimeMillis();
				String message = getString(R.string.com_exit_app);
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Only a second press within 2000 ms reaches this. The finish branch above leaves
		// lastBackPressTime unchanged, so the current time is still past the window. Example:
		// toast at t=10000 and a press at t=11500 closes the whole task through finishAffinity.
		if(System.currentTimeMillis() <= lastBackPressTime +2000) {
			if(currentPage == 2 && !beforeLock) {
				UTILS.putBoolean(getApplicationContext(),"BeforeInfo",true);
				finish();
			}
			else android.support.v4.app.ActivityCompat.finishAffinity(this);
		}
	}

 	/**
 	 * Each tab handler sets currentPage first, because updateTabIcons and onWindowFocusChanged
 	 * read it; the pages are home 0, store 1, station 2, settings 3.
 	 */
 	public void onClickHome(View view) {
		currentPage = 0;
		pager.setCurrentItem(currentPage);
		updateTabIcons(currentPage);
	}

	public void onClickSet(View view) {
		currentPage = 3;
		pager.setCurrentItem(currentPage);
		updateTabIcons(currentPage);
	}

	public void onClickStn(View view) {
		currentPage = 2;
		pager.setCurrentItem(currentPage);
		updateTabIcons(currentPage);
	}

	public void onClickStr(View view) {
		currentPage = 1;
		pager.setCurrentItem(currentPage);
		updateTabIcons(currentPage);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpshome_activity);
		// The notice appears only when popupUrls exists and its first entry is non-empty.
		if(CommonConfig.popupUrls != null && CommonConfig.popupUrls[0].length() > 0) {
			showNoticeDialog();
		}

		tonesArgs = new Bundle();

		CommonUtils UTILS = new CommonUtils();
		
		pager = (ViewPager) findViewById(R.id.pager);
		noticeShown = UTILS.getBoolean2(getApplicationContext(), "noticeB");

		//check network availability
		if( UTILS.getNetworkType(getApplicationContext()) <= 0) {
			findViewById(R.id.tvHomeNetErr).setVisibility(View.VISIBLE);
		}

		// The receiver is registered on the application context, so onDestroy unregisters it on
		// that same context.
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityReceiver = new NetworkChangeReceiver(this, cm);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		getApplicationContext().registerReceiver(connectivityReceiver, filter);
		
		Intent intent = getIntent();
		// The start page comes from the intent's page extra and defaults to home (0).
		currentPage = intent.getIntExtra("page", 0);

		SharedPreferences prefSTS = this.getSharedPreferences("sound_pref",0);

		// Both branches put the stored soundType preference (empty if unset) into tonesArgs; only
		// tonesName differs, taking either the intent value or a fixed default.
		if(!TextUtils.isEmpty(intent.getStringExtra("tonesName"))) {
			tonesName = intent.getStringExtra("tonesName");
			tonesArgs.putString("tonesName", prefSTS.getString("soundType",""));
		}
		else {
			tonesName = "Pera(Peragon)";
			tonesArgs.putString("tonesName", prefSTS.getString("soundType",""));
		}

		homeLayout = (RelativeLayout) findViewById(R.id.RlayoutHome);
		storeLayout = (RelativeLayout) findViewById(R.id.RlayoutStore);
		stnLayout = (RelativeLayout) findViewById(R.id.RlayoutStn);
		setLayout = (RelativeLayout) findViewById(R.id.RlayoutSet);

		homeNewIcon = (ImageView) findViewById(R.id.ivHomeNewIcon);
		storeNewIcon = (ImageView) findViewById(R.id.ivStoreNewIcon);
		stnNewIcon = (ImageView) findViewById(R.id.ivStnNewIcon);
		setNewIcon = (ImageView) findViewById(R.id.ivSetNewIcon);

		if(noticeShown) setNewIcon.setVisibility(View.VISIBLE);
		else setNewIcon.setVisibility(View.INVISIBLE);

		//Here we set the adapter to pager
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		// updateTabIcons below needs all four buttons, so it must stay after they are looked up.
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPage);

		//Cache the image buttons
		homeButton = (ImageButton) findViewById(R.id.ibHome);
		storeButton = (ImageButton) findViewById(R.id.ibStore);
		stnButton = (ImageButton) findViewById(R.id.ibSTN);
		settingsButton = (ImageButton) findViewById(R.id.ibSettings);

		updateTabIcons(currentPage);

		pager.setOnPageChangeListener(new HomePageChangeListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// storeItems is a static shared list; it is cleared and nulled when this activity is
		// destroyed.
		if(CommonConfig.storeItems != null) {
			CommonConfig.storeItems.clear();
			CommonConfig.storeItems = null;
		}

		if(connectivityReceiver != null) {
			getApplicationContext().unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
		if(noticeDialog != null) {
			noticeDialog.dismiss();
			noticeDialog = null;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		CommonUtils UTILS = new CommonUtils();
		// The badge flag is re-read on every focus change, so a flag set elsewhere shows up once
		// the window regains focus.
		noticeShown = UTILS.getBoolean2(getApplicationContext(), "noticeB");

		if(!noticeShown) {
			PackageInfo info = null;
			try {
				info = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(info != null) {
				// With the stored flag unset, the badge still shows when popupImageUrl is
				// non-empty and differs from the installed versionName; if package info is
				// missing, the badge stays hidden.
				if (CommonConfig.popupImageUrl != null && !"".equals(CommonConfig.popupImageUrl)) {
					if(!CommonConfig.popupImageUrl.equals(info.versionName)) {
						noticeShown = true;
					}
				}
			}
		}

		if(noticeShown) setNewIcon.setVisibility(View.VISIBLE);
		else setNewIcon.setVisibility(View.INVISIBLE);

		// The home fragment gets both focus gains and losses, the station fragment only gains.
		// Both must implement Refreshable or the casts throw.
		if(currentPage == 0 && homeFragment != null) {
			((Refreshable) homeFragment)
					.onWindowFocusChanged(hasFocus);
		}
		if(hasFocus && currentPage == 2 && stnFragment != null) {
			((Refreshable) stnFragment)
					.onWindowFocusChanged(hasFocus);
		}
	}
}

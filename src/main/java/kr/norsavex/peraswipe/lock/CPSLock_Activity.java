/*
 * Runs a full-screen lock page that shows a vertical pager of ad pages for the current time slot
 * and keeps a per-period point total in shared preferences. onCreate resets the shared
 * LockSlotManager lists, seeds preferences and binds views, then loads the slot's ad list from an
 * encrypted file cache or through a network request. populateAds filters the entries by slot, skip
 * list, CPT rule and user targeting, builds the queue and installs the pager adapter. The adapter
 * inflates each page and attaches DoubleClick or Facebook banners or a downloaded image, while the
 * page listener records impressions, starts bonus timers and refreshes point text, star icon and
 * arrows. Period checks use currentDay, currentHour and currentMinute, which are read once from
 * LockSlotManager when the object is built, and selectedIndex in that singleton must track the
 * visible page.
 */
package kr.norsavex.peraswipe.lock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.ads.AdCallback;
import kr.norsavex.peraswipe.ads.DoubleClickAdManager;
import kr.norsavex.peraswipe.ads.FacebookAdManager;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ElapsedTimer;
import kr.norsavex.peraswipe.common.FileCache;
import kr.norsavex.peraswipe.common.FirebaseUserTracker;
import kr.norsavex.peraswipe.common.ImageDownloadTask;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.PointManager;
import kr.norsavex.peraswipe.common.RequestManager;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CPSLock_Activity extends android.support.v7.app.AppCompatActivity {

    // Static fields
    public static Activity currentActivity = null;
    
    private final String logTag = "CPSLock_Activity";
    
    // Used strings
    private final String userIdKey = "user_id";
    private final String userTelcoKey = "user_telco";
    private final String userBirthdayKey = "user_birthday";
    private final String userSexKey = "user_sex";
    private final String userStatusKey = "user_status";
    private final String userProvinceKey = "user_province_no";
    private final String userCityKey = "user_city_no";
    private final String userBarangayKey = "user_barangay_no";
    /**
     * periodTotalPointKey, todayKey and hourMinuteKey name entries in the point_pref file: the
     * running total, the stored day value, and the "hour:minute" text of the 20-minute period that
     * total belongs to.
     */
    private final String periodTotalPointKey = "periodTotalPoint";
    private final String todayKey = "today";
    private final String hourMinuteKey = "hourMinute";
    /**
     * Entry in cpt_pref that holds the getSlotCount() value stored when a "t" page is built at
     * position 0; 50 is the default used on every read.
     */
    private final String whenSeeCptKey = "whenSeeCPT";

    // Pages variables
    LockSlotManager slotManager = LockSlotManager.getInstance();

    /**
     * Its bonus queue is cleared in onCreate and onDestroy, and it collects unlock impressions
     * through addImprUnlock.
     */
    AdServerClient serverClient = new AdServerClient();

    // Points
    PointManager pointManager = PointManager.getInstance();
    /**
     * Opened in initPreferences; every point method here reads and commits through this pair, so
     * initPreferences must run before any of them.
     */
    SharedPreferences pointPrefs;
    SharedPreferences.Editor pointPrefsEditor;

    /**
     * Also opened in initPreferences; populateAds and the adapter read and write whenSeeCptKey
     * through it.
     */
    SharedPreferences cptPrefs;
    SharedPreferences.Editor cptPrefsEditor;

    // Page views
    private VerticalViewPager lockPager;
    private ImageView leftLockImage;
    private TextView linkPointText;
    TextView releasePointText;
    private ImageView arrowTopImage;
    private ImageView arrowBottomImage;
    TextView learnMoreText;
    /**
     * onPageSelected does not start a bonus timer for any page index listed here.
     */
    ArrayList<Integer> shownBonusPages;

    CommonUtils lockHelper = new CommonUtils();

    AesCrypto crypto = new AesCrypto();
    
    FirebaseUserTracker userTracker = FirebaseUserTracker.getInstance();

    // Timers
    static ElapsedTimer screenTimer, bonusTimer;
    ResultCallback screenTimerListener = null;
    ResultCallback bonusTimerListener = null;

    Animation bonusPtsAnim = null, bonusPtsAnimAlt = null;

    /**
     * Read once when the object is built; no code in this class refreshes these three fields, so
     * every period check, slot filter and cache name uses these snapshot values.
     */
    int currentDay = slotManager.getSlotIndex();
    int currentHour = slotManager.getSlotCount();
    int currentMinute = slotManager.getSlotTotal();

    // Ads
    PublisherAdView publisherAdView = null;
    /**
     * Each of the two ad view fields keeps only the most recently created banner of its kind, and
     * that is the one onDestroy destroys.
     */
    AdView facebookAdView = null;

    private AdCallback primaryAdListener = null;
    private AdCallback secondaryAdListener = null;

    /**
     * Set by onAttachFragment when an AdFragment attaches.
     */
    AdFragment adFragment = null;

    ResultCallback spareTimerListener = null;

    /**
     * Initialize the timer listeners
     */
    private void createListeners() {
        // Both listeners take this activity. They must exist before startScreenTimer and before
        // any bonus timer is created, because the timers are given these references.
        screenTimerListener = new LockRestartListener(this);
        bonusTimerListener = new BonusQueueListener(this);
    }

    final void startServerFetch() {
        // UiPostTask runs on a new plain thread, not on the main thread.
        new Thread(new UiPostTask(this)).start();
    }

    /**
     * Shows the bottom arrow only when there is more than one page and the current page has an ad id
     */
    final void updateBottomArrow() {
        // selectedIndex must be a valid index into queue. A current page with id 0 or less hides
        // the arrow even when more pages follow.
        if ((slotManager.queue.size() > 1) && (slotManager.queue.get(slotManager.selectedIndex).id > 0)) {
            arrowBottomImage.setVisibility(View.VISIBLE);
        } else {
            arrowBottomImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Point limit for the current user, chosen by the user info entry at index 11
     * @return
     */
    private int getPointLimit() {
        // User info
        ArrayList<String> arrayList = lockHelper.getStringListPreference(getApplicationContext(), "userInfo");
        // Group 0 is the default. The list must have more than 14 entries before index 11 is read,
        // and a non-numeric entry there throws NumberFormatException out of this method.
        int userGroup = 0;
        if (arrayList.size() > 14) {
            userGroup = Integer.parseInt(arrayList.get(11));
        }

        // Example: an entry "3" returns maxWeeklyPoint, while 1, 0 and any value outside 1..5 all
        // return maxPeriodPoint.
        switch (userGroup) {
            case 1:
                return CommonConfig.maxPeriodPoint;
            case 2:
                return CommonConfig.maxDailyPoint;
            case 3:
                return CommonConfig.maxWeeklyPoint;
            case 4:
                return CommonConfig.maxMonthlyPoint;
            case 5:
                return CommonConfig.maxYearlyPoint;
            default:
                return CommonConfig.maxPeriodPoint;
        }
    }

    private void bindViews() {
        leftLockImage = (ImageView) findViewById(R.id.img_lock_left_off);
        linkPointText = (TextView) findViewById(R.id.linkPoint);
        releasePointText = (TextView) findViewById(R.id.releasePoint);
        arrowTopImage = (ImageView) findViewById(R.id.arrowTop);
        arrowBottomImage = (ImageView) findViewById(R.id.arrowBottom);

        // -1 as a color int is 0xFFFFFFFF, opaque white.
        releasePointText.setTextColor(-1);
    }

    private void initPreferences() {
        pointPrefs = getSharedPreferences("point_pref", Context.MODE_PRIVATE);
        pointPrefsEditor = pointPrefs.edit();
        // todayKey is seeded with getSlotIndex() only when it reads 0, the default for a missing
        // entry, so a stored day is never overwritten here.
        if (pointPrefs.getInt(todayKey, 0) == 0) {
            pointPrefsEditor.putInt(todayKey, slotManager.getSlotIndex());
            pointPrefsEditor.commit();
        }
        int lastMinute = 0;
        // Example: currentHour 14 with currentMinute 37 stores "14:20". A minute outside 0..59
        // matches no branch and stores minute 0.
        if (pointPrefs.getString(hourMinuteKey, "").equals("")) {
            // current minute rounded down to a 20-minute period
            if ((currentMinute >= 0) && (currentMinute < 20)) {
                lastMinute = 0;
            } else if ((currentMinute >= 20) && (currentMinute < 40)) {
                lastMinute = 20;
            } else if ((currentMinute >= 40) && (currentMinute < 60)) {
                lastMinute = 40;
            }

            String hourMinuteText = Integer.toString(currentHour) + ":" + Integer.toString(lastMinute);
            pointPrefsEditor.putString(hourMinuteKey, hourMinuteText);
            pointPrefsEditor.commit();
        }

        cptPrefs = getSharedPreferences("cpt_pref", Context.MODE_PRIVATE);
        cptPrefsEditor = cptPrefs.edit();
        // A missing entry reads as 50 and 50 is written back, so afterwards the key exists and
        // holds 50 unless another value was already stored.
        if (cptPrefs.getInt(whenSeeCptKey, 50) == 50) {
            cptPrefsEditor.putInt(whenSeeCptKey, 50);
            cptPrefsEditor.commit();
        }

        // Repeats the same three seedings. Each is guarded by the same check, so on this second
        // pass the entries just written are found set and nothing is written.
        pointPrefs = getSharedPreferences("point_pref", Context.MODE_PRIVATE);
        pointPrefsEditor = pointPrefs.edit();
        if (pointPrefs.getInt(todayKey, 0) == 0) {
            pointPrefsEditor.putInt(todayKey, slotManager.getSlotIndex());
            pointPrefsEditor.commit();
        }
        if (pointPrefs.getString(hourMinuteKey, "").equals("")) {
            if ((currentMinute >= 0) && (currentMinute < 20)) {
                lastMinute = 0;
            } else if ((currentMinute >= 20) && (currentMinute < 40)) {
                lastMinute = 20;
            } else if ((currentMinute >= 40) && (currentMinute < 60)) {
                lastMinute = 40;
            }

            String hourMinuteText = Integer.toString(currentHour) + ":" + Integer.toString(lastMinute);
            pointPrefsEditor.putString(hourMinuteKey, hourMinuteText);
            pointPrefsEditor.commit();
        }
        cptPrefs = getSharedPreferences("cpt_pref", Context.MODE_PRIVATE);
        cptPrefsEditor = cptPrefs.edit();
        if (cptPrefs.getInt(whenSeeCptKey, 50) == 50) {
            cptPrefsEditor.putInt(whenSeeCptKey, 50);
            cptPrefsEditor.commit();
        }
    }

    /**
     * Load page advertisment data
     */
    private void loadAdData() {
        // Example: currentHour 3 gives "slot4", so the slot number is one above currentHour,
        // matching the ad_timeslot - 1 test in populateAds.
        String slotId = "slot" + (currentHour + 1);
        FileCache fileCache = new FileCache(slotId + "_");

        // filename
        String lastName = slotId + "_Cache.txt";
        // The cache is looked up by the hex text of the encrypted file name, not by the plain
        // name.
        byte[] tmpByte = crypto.encryptString(lastName);
        String hName = crypto.toHexString(tmpByte);

        if (fileCache.cacheExists(hName)) // a. load data from file cache
        {
            Logger.logDebug(logTag, "from cache !!!!!!!!!!");
            try {
                // The cache holds hex text. It is turned back into bytes, passed through crypto,
                // decoded as UTF-8 and parsed as a plain array whose last element populateAds
                // ignores.
                String strCache = fileCache.readCache();
                if ((strCache.length() > 0) && (!strCache.equals(""))) {
                    byte[] tmp = crypto.fromHexString(strCache); // hex to byte
                    tmp = crypto.encryptBytes(tmp); // decrypt byte data
                    strCache = new String(tmp, "UTF-8"); // convert to string
                    parseAdJsonArray(strCache);
                } else {
                    Logger.logDebug(logTag, "strCache is null");
                }
            } catch (NumberFormatException nfe) {
                Logger.logDebug(logTag, "occured NumberFormatException in onCreate!!");
            } catch (NullPointerException e) {
                Logger.logDebug(logTag, "occured NullPointerException in onCreate!!");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else // b. load data from server
        {
            Logger.logDebug(logTag, "from server !!!!!!!!!!");
            // This only queues the request; the response is handled by AdResponseListener or
            // AdErrorListener, so this method returns before any page exists.
            requestAdData(CPSCommon_JNI.getInstance().getAdURL(0));
        }
    }

    final void setupLockPager() {
        // dummy page at the front of the queue
        AdItem dummyPage = new AdItem(0, "1", "1", 0, "dummy", "1", 0, "1", 0, 0, 0, "1", "1", -1, -1, "-", "-", "p");
        slotManager.items.add(dummyPage);
        // Inserted at index 0, so the dummy becomes the first page the adapter shows.
        slotManager.queue.add(0, new AdItem(slotManager.items.get(0)));

        lockPager = (VerticalViewPager) findViewById(R.id.lockpager);
        AdPagerAdapter adapter = new AdPagerAdapter(getApplicationContext());
        lockPager.setAdapter(adapter);
        updateBottomArrow();
    }

    private AdCallback createPrimaryAdListener() {
        // Each call makes a new listener and replaces the field, so only the last one is kept for
        // onDestroy to clear; the same holds for createSecondaryAdListener.
        primaryAdListener = new BannerCallback(this);
        return primaryAdListener;
    }

    private AdCallback createSecondaryAdListener() {
        secondaryAdListener = new SecondaryBannerCallback(this);
        return secondaryAdListener;
    }

    /**
     * True on a new day, or when the stored hour:minute period differs from the current one
     * while the point limit is not reached.
     * @return
     */
    public boolean isPeriodExpired() {
        // The day test runs first. On a new day the total is reset to 0 and true is returned even
        // if the limit had been reached.
        int totalPoints = pointPrefs.getInt(periodTotalPointKey, 0);
        int today = pointPrefs.getInt(todayKey, 0);
        // 9999 is the value setPointLimitReached writes; reaching it here is only logged.
        if (totalPoints >= 9999) {
            Logger.logDebug(logTag, "totalPoints : " + totalPoints);
        }
        String hourMinuteText = pointPrefs.getString(hourMinuteKey, "");
        int processMinute = 0;

        if (currentDay != today) // reset on a new day
        {
            // Every caller gets this side effect: a call to isPeriodExpired is what resets the
            // period total and stores the new day.
            pointPrefsEditor.putInt(periodTotalPointKey, 0);
            pointPrefsEditor.putInt(todayKey, currentDay);
            pointPrefsEditor.commit();
            return true;
        } else {
            // On the same day with the limit reached, the period never counts as expired.
            if (totalPoints >= getPointLimit()) {
                return false;
            } else {
                if ((currentMinute >= 0) && (currentMinute < 20)) {
                    processMinute = 0;
                } else if ((currentMinute >= 20) && (currentMinute < 40)) {
                    processMinute = 20;
                } else if ((currentMinute >= 40) && (currentMinute < 60)) {
                    processMinute = 40;
                }

                // Example: stored "14:20" and now hour 14 minute 45 give "14:40", which differs,
                // so the result is true; at minute 25 the texts match and the result is false.
                String nowHourMinuteText = Integer.toString(currentHour) + ":" + Integer.toString(processMinute);

                if (hourMinuteText.equals(nowHourMinuteText)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    public int calculatePoints() {
        // Java evaluates arguments left to right, so on a new day isPeriodExpired commits the
        // reset before isPointLimitReached reads the total and sees 0.
        return pointManager.calcPoint(this, 0, isPeriodExpired(), isPointLimitReached());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before any view exists; PageChangeListener reads it later.
        currentActivity = this;

        // Lets the page show over the keyguard and wake the screen; onResume clears the wake and
        // keep-on flags again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.cpslock_activity);

        bonusPtsAnim = AnimationUtils.loadAnimation(this, R.anim.anim_bonus_pts);
        bonusPtsAnimAlt = AnimationUtils.loadAnimation(this, R.anim.anim_bonus_pts2);
        shownBonusPages = new ArrayList<Integer>();

        // LockSlotManager is a shared singleton, so lists left by an earlier instance are replaced
        // before any page is added.
        slotManager.items = new ArrayList<AdItem>();
        slotManager.queue = new LinkedList<AdItem>();
        slotManager.selectedIndex = 0;

        // Bonus entries queued by an earlier lock page are dropped before this one starts.
        serverClient.clearBonusQueue(getApplicationContext());
        pointManager.updateAdjustment(false);

        // The receiver listens for this exact action string; LockTimeReceiver was built with this
        // activity during field initialization.
        IntentFilter filter = new IntentFilter("CPSLock_ACtivity.SCREEN_ON");
        this.registerReceiver(screenOnReceiver, filter);

        // A missing or false screenOff extra makes startScreenTimer do nothing.
        boolean screenOff = getIntent().getBooleanExtra("screenOff", false);
        // createListeners must come before startScreenTimer, which hands screenTimerListener to
        // the new timer.
        createListeners();
        startScreenTimer(screenOff);

        // initPreferences and bindViews must run before loadAdData, because the cache path parses
        // at once and populateAds reads cptPrefs and writes into the bound text and image views.
        initPreferences();
        bindViews();
        loadAdData();
    }

    /**
     * Built during field initialization with this activity, before onCreate registers it.
     */
    private BroadcastReceiver screenOnReceiver = new LockTimeReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        this.unregisterReceiver(screenOnReceiver);
        serverClient.clearBonusQueue(getApplicationContext());

        if (publisherAdView != null) {
            publisherAdView.destroy();
            publisherAdView = null;
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
            facebookAdView = null;
        }
        // screenTimer is static, so cancelling it here stops it for every instance until
        // startScreenTimer creates a new one.
        if (screenTimer != null) {
            screenTimer.cancel();
            screenTimer = null;
        }
        if (primaryAdListener != null) {
            primaryAdListener = null;
        }
        if (secondaryAdListener != null) {
            secondaryAdListener = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed by returning true, so that key cannot dismiss the lock page; every
            // other key gets the default handling.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once visible, the screen is no longer forced on or kept on; the keyguard flags set in
        // onCreate stay.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through Home or a similar user action closes the lock page instead of leaving it
        // in the background.
        finish();
    }

    public boolean isPointLimitReached() {
        int totalPoints = pointPrefs.getInt(periodTotalPointKey, 0);
        // setPointLimitReached stores 9999, so afterwards this is true whenever getPointLimit
        // returns 9999 or less.
        if (totalPoints >= getPointLimit()) {
            return true;
        } else {
            return false;
        }
    }

    public void setPointLimitReached() {
        // Writes 9999 as the total and stamps the current 20-minute period. isPeriodExpired then
        // sees the limit reached and returns false until the day changes.
        int processMinute = 0;
        if ((currentMinute >= 0) && (currentMinute < 20)) {
            processMinute = 0;
        } else if ((currentMinute >= 20) && (currentMinute < 40)) {
            processMinute = 20;
        } else if ((currentMinute >= 40) && (currentMinute < 60)) {
            processMinute = 40;
        }

        String hourMinuteText = Integer.toString(currentHour) + ":" + Integer.toString(processMinute);
        pointPrefsEditor.putInt(periodTotalPointKey, 9999);
        pointPrefsEditor.putString(hourMinuteKey, hourMinuteText);
        pointPrefsEditor.commit();
    }

    public void addPoints() {
        // calculatePoints may itself reset the total on a new day. The stored total is read after
        // that call, so new points are then added to 0; otherwise, e.g. stored 30 plus 5 gives 35.
        int totalPoints = calculatePoints();
        totalPoints += pointPrefs.getInt(periodTotalPointKey, 0);
        int processMinute = 0;
        if ((currentMinute >= 0) && (currentMinute < 20)) {
            processMinute = 0;
        } else if ((currentMinute >= 20) && (currentMinute < 40)) {
            processMinute = 20;
        } else if ((currentMinute >= 40) && (currentMinute < 60)) {
            processMinute = 40;
        }

        String hourMinuteText = Integer.toString(currentHour) + ":" + Integer.toString(processMinute);
        // The period stamp is rewritten on every add, so the next isPeriodExpired call within the
        // same 20-minute period returns false.
        pointPrefsEditor.putInt(periodTotalPointKey, totalPoints);
        pointPrefsEditor.putString(hourMinuteKey, hourMinuteText);
        pointPrefsEditor.commit();
    }

    /**
     * Parses a json object that wraps the ad array in "data"
     */
    void parseWrappedAdJson(String jsonString) {
        JSONArray jArray = null;
        try {
            // Expects an object with a "data" array; a string without that key throws
            // JSONException, which is only printed.
            jArray = new JSONObject(jsonString).getJSONArray("data");
            // populateAds leaves out the last element, the empty one that the slot cache text
            // "[{..},{..},]" ends with; the server's array has none, so one is added.
            jArray.put(JSONObject.NULL);

            populateAds(jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a plain json ad array
     */
    private void parseAdJsonArray(String jsonString) {
        JSONArray jArray = null;
        try {
            // A malformed string throws JSONException, which is only printed, and the pager gets
            // no adapter from this call.
            jArray = new JSONArray(jsonString);

            populateAds(jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachFragment(android.support.v4.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps the attached AdFragment; other fragments are only logged and leave adFragment
        // unchanged.
        if (fragment instanceof AdFragment) {
            adFragment = (AdFragment) fragment;
        } else {
            Logger.logDebug(logTag, "not fragment!!!");
        }
    }

    private void startScreenTimer(boolean resetTimer) {
        // Nothing happens when resetTimer is false, so an existing static timer is left as it is.
        if (resetTimer) {
            // Example: getSlotTotal() 45 gives 15; the log calls that minutes, and the timer's
            // third argument is 15 * 60 = 900.
            int startValue = 60 - slotManager.getSlotTotal();

            // Cancelled first because the field is static and may still hold a timer from an
            // earlier instance.
            if (screenTimer != null) {
                screenTimer.cancel();
                screenTimer = null;
            }
            Logger.logDebug(logTag, "initialized screenTimer to " + startValue + " minutes by screen off.");

            screenTimer = new ElapsedTimer(0, 1000, startValue * 60, screenTimerListener);
        }
    }

    private void populateAds(JSONArray jArray) {
        try {
            // Set when the entry's id is in the skip list and cleared at the end of each
            // iteration, so it never carries over to the next ad.
            boolean alreadySkipped = false;

            // Read once for the whole list and compared with currentHour to drop "t" ads.
            int whenSeeCPTPreference = cptPrefs.getInt(whenSeeCptKey, 50);

            // skippedAD holds ids that splitCsv separates; an id matches only when its decimal
            // text equals an element exactly.
            String skipAdDateString = lockHelper.getStringPreference(getApplicationContext(), "skippedAD");
            String[] stringArr = lockHelper.splitCsv(skipAdDateString);
            // Stops one short of the end, so the last array element is never read; that is why
            // parseWrappedAdJson appends one.
            for (int i = 0; i < jArray.length() - 1; i++) {
                JSONObject json = jArray.getJSONObject(i);

                String adFile = json.getString("ad_file");
                String adPopupMessage = json.getString("ad_popup_message");
                // Numeric fields arrive as strings; a non-number throws NumberFormatException,
                // which populateAds does not catch.
                int adTimeslot = Integer.parseInt(json.getString("ad_timeslot"));
                String adType = json.getString("ad_type");
                String adURL = json.getString("ad_url");
                int id = Integer.parseInt(json.getString("id"));
                String packName = json.getString("pack_name");
                int pageNo = Integer.parseInt(json.getString("page_no"));
                int ptAddition = Integer.parseInt(json.getString("pt_addition"));
                int ptDefault = Integer.parseInt(json.getString("pt_default"));
                String comName = json.getString("com_name");
                String adEnd = json.getString("ad_end");

                // Only "y" selects the yellow star in updateLockVisuals; any other value gets
                // pink.
                String adColor = json.getString("star_color");

                // These defaults stay when the platform keys are absent: platform -1 adds no
                // banner in addAdView, and the unit ids stay "-".
                int ad_platform = -1;
                int ad_platform2 = -1;
                String ad_add_code = "-";
                String ad_add_code2 = "-";
                // Any exception in this block, such as a missing platform or unit key or a failure
                // inside isTargetAd, is logged and the ad is kept with the values set before it.
                // Targeting therefore applies only when all four keys exist.
                try {
                    String platform = json.getString("ad_platform");
                    String platform2 = json.getString("ad_platform2");
                    ad_add_code = json.getString("ad_unit_id");
                    ad_add_code2 = json.getString("ad_unit_id2");
                    if (adURL == null || adURL.length() <= 0) {
                        adURL = "-";
                    }
                    // Only "d" maps to 1, the DoubleClick case in addAdView; every other platform
                    // becomes -1, so this parse never produces the Facebook case 2.
                    ad_platform = platform.equals("d") ? 1 : -1;
                    ad_platform2 = platform2.equals("d") ? 1 : -1;

                    // targetFlag == false : the ad is not shown to this user
                    String targetBoolean = json.getString("target_boolean");
                    // Targeting applies only when target_boolean is "true" in any letter case;
                    // otherwise the ad passes.
                    boolean targetFlag = ((targetBoolean != null) && ("true".equalsIgnoreCase(targetBoolean)))
                            ? isTargetAd(json.getJSONObject("target_filter"))
                            : true;

                    if (targetFlag == false) {
                        Logger.logDebug(logTag, i + " is target_check false");
                        continue;
                    }
                } catch (Exception e) {
                    Logger.logDebug(logTag, "doesn't exist banner platform!");
                }

                // Known one-letter types are kept unchanged, and anything else becomes "etc",
                // which createPageView treats as an image page and updateLockVisuals gives the
                // plain star.
                if (adType.equals("l")) {
                    adType = "l";
                } else if (adType.equals("f")) {
                    adType = "f";
                } else if (adType.equals("i")) {
                    adType = "i";
                } else if (adType.equals("a")) {
                    adType = "a";
                } else if (adType.equals("s")) {
                    adType = "s";
                } else if (adType.equals("r")) {
                    adType = "r";
                } else if (adType.equals("n")) {
                    adType = "n";
                } else if (adType.equals("m")) {
                    adType = "m";
                } else if (adType.equals("c")) {
                    adType = "c";
                } else if (adType.equals("b")) {
                    adType = "b";
                } else if (adType.equals("d")) {
                    adType = "d";
                } else if (adType.equals("e")) {
                    adType = "e";
                } else if (adType.equals("v")) {
                    adType = "v";
                } else if (adType.equals("t")) {
                    adType = "t";
                } else if (adType.equals("x")) {
                    adType = "x";
                } else if (adType.equals("y")) {
                    adType = "y";
                } else if (adType.equals("z")) {
                    adType = "z";
                } else if (adType.equals("w")) {
                    adType = "w";
                } else if (adType.equals("g")) {
                    adType = "g";
                } else {
                    adType = "etc";
                }

                // Example: ad_timeslot 4 is kept only when currentHour is 3, the slot whose cache
                // file is "slot4_Cache.txt".
                if ((adTimeslot - 1) != currentHour) {
                    continue;
                }
                // Check if it is a skipped ad
                for (int j = 0; j < stringArr.length; j++) {
                    if (String.valueOf(id).equals(stringArr[j])) {
                        Logger.logDebug(logTag, "[setPagefromServer] skip AD : " + stringArr[j]);
                        alreadySkipped = true;
                        break;
                    }
                }
                if (alreadySkipped == false) {
                    // a CPT ad is left out in the hour it was last seen
                    if (!"t".equals(adType) || (currentHour != whenSeeCPTPreference)) {
                        AdItem page = new AdItem(0, adFile, adPopupMessage, adTimeslot, adType, adURL, id, packName, pageNo, ptAddition, ptDefault, comName, adEnd, ad_platform, ad_platform2, ad_add_code, ad_add_code2, adColor);
                        slotManager.items.add(page);
                    }
                }
                // clear flag
                alreadySkipped = false;
            }

            // buildQueue replaces the queue with the pages for currentHour. The code below reads
            // queue.get(0), so the queue must hold at least one page.
            slotManager.queue = slotManager.buildQueue(currentHour);
            // A new adapter is set each time a list is parsed, so getCount reflects the rebuilt
            // queue.
            lockPager = (VerticalViewPager) findViewById(R.id.lockpager);
            AdPagerAdapter adapter = new AdPagerAdapter(getApplicationContext());
            lockPager.setAdapter(adapter);

            // A local string that shadows the TextView field of the same name.
            String linkPointText = "";
            int netStatus = lockHelper.getNetworkType(getApplicationContext());
            // Offline, the period is passed as not expired, so the first page's text is formatted
            // without the expired-period case.
            if (netStatus > 0) {
                linkPointText = getString(R.string.com_plus) + pointManager.formatPoint(getApplicationContext(), slotManager.queue.get(0).ptAddition, isPeriodExpired(), isPointLimitReached());
            } else {
                linkPointText = getString(R.string.com_plus) + pointManager.formatPoint(getApplicationContext(), slotManager.queue.get(0).ptAddition, false, isPointLimitReached());
            }

            // Only a real first page (id above 0) updates the star, link text, release text and
            // bottom arrow; otherwise these views keep their earlier state.
            if ((slotManager.queue.size() >= 1) && (slotManager.queue.get(0).id > 0)) {
                if (linkPointText.length() > 1) {
                    // selectedIndex was reset to 0 in onCreate, so updateLockVisuals reads the
                    // same first page whose type is passed.
                    updateLockVisuals(linkPointText, slotManager.queue.get(0).adType, false);
                }

                if (isPointLimitReached() == false) {
                    // Release text is formatted with 0 as the page amount, so it reflects only the
                    // period and limit state.
                    linkPointText = getString(R.string.com_plus) + pointManager.formatPoint(getApplicationContext(), 0, isPeriodExpired(), isPointLimitReached());
                    releasePointText.setText(linkPointText);
                }
                updateBottomArrow();
            }

            // The page listener is attached after the adapter; the impression for page 0 is logged
            // in instantiateItem.
            PageChangeListener ocl = new PageChangeListener();
            lockPager.setOnPageChangeListener(ocl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false as soon as one filter fails; the filters run in the order address,
     * manufacturer, age, sex, marital status, telco.
     */
    private boolean isTargetAd(JSONObject targetJsonArray) {
        boolean targetFlag;

        // Reads fixed indexes 3, 4, 5, 7, 8 and 9 of userInfo. A shorter list or a malformed entry
        // throws here, outside any try, and the catch in populateAds keeps the ad.
        ArrayList<String> userInfoList = lockHelper.getStringListPreference(getApplicationContext(), "userInfo");
        // The three "/" parts go to calculateAge in the order third, first, second, and each must
        // parse as an int.
        String[] birthday = userInfoList.get(3).split("/");
        // Only the first four characters of entry 5 choose the carrier type, so that entry must be
        // at least four characters long.
        int telco_status = lockHelper.getCarrierType(userInfoList.get(5).substring(0, 4));
        String marital_status = userInfoList.get(7);
        String sex_status = userInfoList.get(4);

        int age_status = lockHelper.calculateAge(Integer.parseInt(birthday[2]), Integer.parseInt(birthday[0]), Integer.parseInt(birthday[1]));

        // Only the text before the first comma of the city and province entries is compared.
        String city_status = userInfoList.get(9).split(",")[0];
        String province_status = userInfoList.get(8).split(",")[0];

        try {
            // target address
            JSONArray targetAddress = targetJsonArray.getJSONArray("target_address");
            targetFlag = isTargetAddress(targetJsonArray, targetAddress, city_status, province_status);
        } catch (JSONException e) {
            Logger.logDebug(logTag, "[isTargetAD] JSONException!");
            return true;
        }

        try {
            // target manufacturer
            if (targetFlag) {
                // Both manufacturer keys are required once the address check has passed; a missing
                // key lands in the catch below with targetFlag still true.
                String exclude = targetJsonArray.getString("target_manufacturer_exclude");
                JSONArray targetManufacturer = targetJsonArray.getJSONArray("target_manufacturer");
                targetFlag = isTargetManufacturer(targetManufacturer, exclude, targetFlag);
            }

            // target age
            if (targetFlag) {
                int target_age_start = Integer.parseInt(targetJsonArray.getString("target_age_start"));
                int target_age_end = Integer.parseInt(targetJsonArray.getString("target_age_end"));
                Logger.logDebug(logTag, "target_age_start: " + target_age_start);
                Logger.logDebug(logTag, "target_age_end: " + target_age_end);
                // The range is inclusive: start 18 and end 25 accept ages 18 through 25.
                if ((target_age_start <= age_status) && (target_age_end >= age_status)) {
                    targetFlag = true;
                } else {
                    targetFlag = false;
                }
            }

            // target sex
            if (targetFlag) {
                String target_sex = targetJsonArray.getString("target_sex");
                Logger.logDebug(logTag, "Sex : " + target_sex);
                // "a" means any sex; otherwise the user's entry must equal the target, ignoring
                // case. The marital check below follows the same rule.
                if ("a".equalsIgnoreCase(target_sex) || sex_status.equalsIgnoreCase(target_sex)) {
                    targetFlag = true;
                } else {
                    targetFlag = false;
                }
            }

            // target marital status
            if (targetFlag) {
                String target_status = targetJsonArray.getString("target_status");
                Logger.logDebug(logTag, "Marital : " + target_status);
                if ("a".equalsIgnoreCase(target_status) || marital_status.equalsIgnoreCase(target_status)) {
                    targetFlag = true;
                } else {
                    targetFlag = false;
                }
            }

            // target telco
            if (targetFlag) {
                // 0 means any carrier, 3 accepts carrier types 1 and 4, and any other value must
                // equal telco_status exactly.
                int target_telco = Integer.parseInt(targetJsonArray.getString("target_telco"));
                Logger.logDebug(logTag, "Telco : " + target_telco);
                if (target_telco != 0) {
                    if (target_telco == 3) {
                        if ((telco_status == 1) || (telco_status == 4)) {
                            targetFlag = true;
                        } else {
                            targetFlag = false;
                        }
                    } else if (target_telco != telco_status) {
                        targetFlag = false;
                    }
                }
            }

        } catch (JSONException e) {
            // A missing or malformed key leaves targetFlag as the last passed check set it, so
            // later filters are skipped but the result is not forced to false.
            Logger.logDebug(logTag, "[isTargetAD] JSONException!");
        }

        return targetFlag;
    }

    private boolean isTargetAddress(JSONObject targetJsonArray, JSONArray targetAddress, String city_status, String province_status) {
        boolean targetFlag = true;

        try {
            // An empty address list places no restriction.
            if (targetAddress.length() <= 0) {
                return targetFlag;
            }

            // A missing target_address_exclude key throws, and the catch returns true.
            String isTarget_address_exclude = targetJsonArray.getString("target_address_exclude");
            Logger.logDebug(logTag, "isTarget_address_exclude: " + isTarget_address_exclude);
            // Exclude mode: any matching entry makes the result false; with no match it stays
            // true.
            if ("true".equalsIgnoreCase(isTarget_address_exclude)) {
                for (int i = 0; i < targetAddress.length(); i++) {
                    JSONObject addressJsonObject = (JSONObject) targetAddress.get(i);
                    String address_info_city = addressJsonObject.getString("city");
                    String address_info_province = addressJsonObject.getString("province");

                    // Entry rules: city "a" with province "a" matches every user, city "a" matches
                    // on the user's province, province "a" matches on the user's city, and two
                    // specific values must both equal the user's.
                    if ("a".equalsIgnoreCase(address_info_city)) {
                        if ("a".equals(address_info_province)) {
                            targetFlag = false;
                            break;
                        } else if (province_status.equalsIgnoreCase(address_info_province)) {
                            targetFlag = false;
                            break;
                        }
                    } else if ("a".equalsIgnoreCase(address_info_province)) {
                        if ("a".equalsIgnoreCase(address_info_city)) {
                            targetFlag = false;
                            break;
                        } else if (address_info_city.equalsIgnoreCase(city_status)) {
                            targetFlag = false;
                            break;
                        }
                    } else if (address_info_city.equalsIgnoreCase(city_status) && address_info_province.equalsIgnoreCase(province_status)) {
                        targetFlag = false;
                        break;
                    }
                }
                return targetFlag;
            }
        } catch (JSONException e) {
            Logger.logDebug(logTag, "[isTargetAddress] JSONException!");
            return true;
        }

        try {
            // Include mode starts from false and becomes true only on the first matching entry.
            targetFlag = false;
            for (int i = 0; i < targetAddress.length(); i++) {
                JSONObject addressJsonObject = (JSONObject) targetAddress.get(i);
                String address_info_city = addressJsonObject.getString("city");
                String address_info_province = addressJsonObject.getString("province");

                if ("a".equalsIgnoreCase(address_info_city)) {
                    if ("a".equals(address_info_province)) {
                        targetFlag = true;
                        break;
                    } else if (province_status.equalsIgnoreCase(address_info_province)) {
                        targetFlag = true;
                        break;
                    }
                } else if ("a".equalsIgnoreCase(address_info_province)) {
                    if ("a".equalsIgnoreCase(address_info_city)) {
                        targetFlag = true;
                        break;
                    } else if (address_info_city.equalsIgnoreCase(city_status)) {
                        targetFlag = true;
                        break;
                    }
                } else if (address_info_city.equalsIgnoreCase(city_status) && address_info_province.equalsIgnoreCase(province_status)) {
                    targetFlag = true;
                    break;
                }
            }
        } catch (JSONException e) {
            // A malformed entry in include mode rejects the ad.
            targetFlag = false;
            Logger.logDebug(logTag, "[isTargetAddress] JSONException!");
        }

        return targetFlag;
    }

    private boolean isTargetManufacturer(JSONArray targetManufacturer, String isManufacturerExclude, boolean targetFlag) {
        // The device maker name is compared with each list entry, ignoring case.
        String my_manufacturer = Build.MANUFACTURER;
        Logger.logDebug(logTag, "target_manufacturer_exclude: " + isManufacturerExclude);
        Logger.logDebug(logTag, "my manufacturer: " + my_manufacturer);

        try {
            // An empty list returns the incoming flag unchanged, and isTargetAd passes true.
            if (targetManufacturer.length() <= 0) {
                return targetFlag;
            }

            // Exclude mode: a listed maker makes the result false; otherwise the incoming flag is
            // returned.
            if ("true".equalsIgnoreCase(isManufacturerExclude)) {
                for (int i = 0; i < targetManufacturer.length(); i++) {
                    String manufacturer_info = (String) targetManufacturer.get(i);
                    if (my_manufacturer.equalsIgnoreCase(manufacturer_info)) {
                        targetFlag = false;
                        break;
                    }
                }
                return targetFlag;
            }
        } catch (JSONException e) {
            Logger.logDebug(logTag, "[isTargetManufacturer] JSONException!");
            return targetFlag;
        }

        try {
            // Include mode: the result is true only when the device maker is listed.
            targetFlag = false;
            for (int i = 0; i < targetManufacturer.length(); i++) {
                String manufacturer_info = (String) targetManufacturer.get(i);
                if (my_manufacturer.equalsIgnoreCase(manufacturer_info)) {
                    targetFlag = true;
                    break;
                }
            }
        } catch (JSONException e) {
            targetFlag = false;
            Logger.logDebug(logTag, "[isTargetManufacturer] JSONException!");
        }

        return targetFlag;
    }

    void updateLockVisuals(String linkpointText, String adType, boolean imageSearchFinished) {
        // Link text is shown only when there is more than one page, the current page's id is not 0
        // and the text is longer than one character; otherwise it is cleared.
        if ((slotManager.queue.size() > 1) && (slotManager.queue.get(slotManager.selectedIndex).id != 0) && (linkpointText.length() > 1)) {
            // this.linkPointText is the TextView field; the parameter with the similar name is the
            // text.
            this.linkPointText.setText(linkpointText);
        } else {
            this.linkPointText.setText("");
        }

        int adIndex = 0;

        // Thirteen types map to indexes 0..12, and the switch treats them all alike; "t", "w",
        // "y", "z", "g", "m" and "etc" fall to -1 and get the plain star.
        if (adType.equals("l")) {
            adIndex = 0;
        } else if (adType.equals("d")) {
            adIndex = 1;
        } else if (adType.equals("e")) {
            adIndex = 2;
        } else if (adType.equals("f")) {
            adIndex = 3;
        } else if (adType.equals("i")) {
            adIndex = 4;
        } else if (adType.equals("a")) {
            adIndex = 5;
        } else if (adType.equals("s")) {
            adIndex = 6;
        } else if (adType.equals("r")) {
            adIndex = 7;
        } else if (adType.equals("x")) {
            adIndex = 8;
        } else if (adType.equals("n")) {
            adIndex = 9;
        } else if (adType.equals("c")) {
            adIndex = 10;
        } else if (adType.equals("b")) {
            adIndex = 11;
        } else if (adType.equals("v")) {
            adIndex = 12;
        } else {
            adIndex = -1;
        }

        switch (adIndex) {
            // Apply star icon
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                // This reads the page at selectedIndex, not the page whose adType was passed in, so
                // selectedIndex must already point at that page.
                if (slotManager.queue.get(slotManager.selectedIndex).ptAddition > 0) {
                    // Pages with bonus points get a yellow or pink star with a matching text
                    // color; pages without get the plain star and white text (-1).
                    if (slotManager.queue.get(slotManager.selectedIndex).starColor.equals("y")) {
                        leftLockImage.setImageResource(R.drawable.ps_ls_l_star_yellow);
                        this.linkPointText.setTextColor(-615);
                    } else {
                        leftLockImage.setImageResource(R.drawable.ps_ls_l_star_pink);
                        this.linkPointText.setTextColor(-1949801);
                    }
                } else {
                    leftLockImage.setImageResource(R.drawable.ps_ls_l_star);
                    this.linkPointText.setTextColor(-1);
                }
                break;

            default:
                leftLockImage.setImageResource(R.drawable.ps_ls_l_star);
                this.linkPointText.setTextColor(-1);
                break;
        }

        // The bonus animation runs only when imageSearchFinished is true; every call in this class
        // passes false.
        if (imageSearchFinished == true) {
            Animation anim = bonusPtsAnim;
            this.linkPointText.startAnimation(anim);
        }
    }

    /**
     * Queues the ad list request for the given URL
     *
     * @param baseUrl
     */
    private void requestAdData(String baseUrl) {
        // The URL's host is passed to RequestManager.getInstance, and the queued request carries
        // this activity and both listeners.
        String domainName = Uri.parse(baseUrl).getHost();
        RequestManager.getInstance(getApplicationContext(), domainName).getQueue()
                .add(new AdRequestParams(this, 1, baseUrl, new AdResponseListener(this), new AdErrorListener(this)));
    }

    private void addLearnMoreHint(RelativeLayout layout, int platformCode) {
        learnMoreText = new TextView(this);

        int height_int = lockHelper.getScreenHeight(getWindowManager());
        int height_dp = lockHelper.pxToDp(getApplicationContext(), height_int);

        int bottomDpCount_Nexus;
        // Density buckets come from getDensityBucket; bucket 3 takes 175 dp only when platformCode
        // is 2, which addAdView passes for format 2.
        if (lockHelper.getDensityBucket(getApplicationContext()) <= 2) {
            bottomDpCount_Nexus = 165;
        } else if ((lockHelper.getDensityBucket(getApplicationContext()) == 3) && (platformCode == 2)) {
            bottomDpCount_Nexus = 175;
        } else {
            bottomDpCount_Nexus = -130;
        }
        // Example: a 640 dp screen in bucket 2 gives 320 - 165 = 155 dp of bottom margin; in the
        // last case the constant is -130, so the margin is 320 + 130 = 450 dp.
        int bottomDpCount = (height_dp / 2) - bottomDpCount_Nexus;
        int bottomPxCount = lockHelper.dpToPx(getApplicationContext(), (float) bottomDpCount);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, bottomPxCount);
        learnMoreText.setLayoutParams(layoutParams);

        // The same density and platformCode tests choose the text and size: 12 dp with the "up"
        // text for low buckets, 18 dp otherwise, and the "down" text only in the last case.
        if (lockHelper.getDensityBucket(getApplicationContext()) <= 2)
        {
            learnMoreText.setText(getString(R.string.show_tap_to_learn_more_up));
            learnMoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else if ((lockHelper.getDensityBucket(getApplicationContext()) == 3) && (platformCode == 2))
        {
            learnMoreText.setText(getString(R.string.show_tap_to_learn_more_up));
            learnMoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else
        {
            learnMoreText.setText(getString(R.string.show_tap_to_learn_more_down));
            learnMoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }

        learnMoreText.setSingleLine(true);
        learnMoreText.setGravity(Gravity.CENTER_VERTICAL);
        learnMoreText.setTextColor(-1);
        // Added hidden; nothing in this method makes it visible.
        learnMoreText.setVisibility(View.GONE);
        layout.addView(learnMoreText);
    }

    /**
     * Builds pages on demand from the shared queue, with createPageView creating each view.
     */
    class AdPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        /**
         * Holds the view from the last instantiateItem call, whatever its position.
         */
        View currentView = null;

        public AdPagerAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the shared queue live, so the queue must not change without a new adapter or a
            // notifyDataSetChanged call.
            return slotManager.queue.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            currentView = createPageView(layoutInflater, container, position);
            // Page 0 side effects: a "t" page stores getSlotCount() under whenSeeCPT, which makes
            // populateAds drop "t" ads while currentHour equals that value, and a non-dummy page
            // logs an impression.
            if (position == 0) {
                Logger.logDebug(logTag, "ad id :" + slotManager.queue.get(position).id);

                if (slotManager.queue.get(position).adType.equals("t")) {
                    Logger.logDebug(logTag, "detected CPT!!!");
                    cptPrefsEditor.putInt(whenSeeCptKey, slotManager.getSlotCount());
                    cptPrefsEditor.commit();
                }
                // adUrl "1" marks the dummy page; an impression also needs a userInfo list with
                // more than 12 entries.
                if (slotManager.queue.get(position).adUrl.equals("1") == false) {
                    ArrayList<String> arrayList = lockHelper.getStringListPreference(getApplicationContext(), "userInfo");
                    if (arrayList.size() > 12) {
                        serverClient.addImprUnlock(getApplicationContext(), slotManager.queue.get(position).id);
                        userTracker.logItemEvent("swipe", Integer.toString(slotManager.queue.get(position).id), slotManager.queue.get(position).adUrl);
                    }
                }
            }

            return currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view; any banner inside it is destroyed only in onDestroy, through
            // the ad view fields.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by the view object that instantiateItem returned.
            return view.equals(object);
        }
    }

    public View createPageView(LayoutInflater layoutInflater, ViewGroup container, int index) {
        // Inflated without a parent and added to the container at the end, so the caller gets a
        // view that is already attached.
        View view = layoutInflater.inflate(R.layout.cpslock_viewpager, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageViewAd);

        // "w" pages carry two banners (format 2, positions 0 and 1) and "y" pages one banner
        // (format 0, position 0); neither downloads an image.
        if (slotManager.queue.get(index).adType.equals("w")) {
            imageView.setBackgroundResource(R.drawable.ps_lc_feb_pr);
            addAdView(view, slotManager.queue.get(index).platform, slotManager.queue.get(index).adUnitId, 2, 0, createPrimaryAdListener());
            addAdView(view, slotManager.queue.get(index).platform2, slotManager.queue.get(index).adUnitId2, 2, 1, createSecondaryAdListener());
        } else if (slotManager.queue.get(index).adType.equals("y")) {
            imageView.setBackgroundResource(R.drawable.ps_lc_feb_pr);
            addAdView(view, slotManager.queue.get(index).platform, slotManager.queue.get(index).adUnitId, 0, 0, createPrimaryAdListener());
        } else {
            // "z" pages get a format 1 banner and still download their image below.
            if (slotManager.queue.get(index).adType.equals("z")) {
                addAdView(view, slotManager.queue.get(index).platform, slotManager.queue.get(index).adUnitId, 1, 1, createPrimaryAdListener());
            }

            if (slotManager.queue.get(index).adType == "g") {
                imageView.setBackgroundResource(R.drawable.lock_loading);
            }
            // Every page except "w" and "y" downloads adFile into the image view, passing adEnd
            // and the type along.
            new ImageDownloadTask(imageView, "lock", slotManager.queue.get(index).adEnd, getApplicationContext(), slotManager.queue.get(index).adType).execute(slotManager.queue.get(index).adFile);
        }

        container.addView(view);
        return view;
    }

    private void addAdView(View v, int type, String addCode, int format, int position, AdCallback adListener) {
        RelativeLayout rlLockScreenBG = (RelativeLayout) v.findViewById(R.id.rlLockScreenBG);

        // Type 1 builds a DoubleClick banner, type 2 a Facebook banner, and any other value, such
        // as -1, adds nothing.
        switch (type) {
            case 1:
                DoubleClickAdManager adInfo = new DoubleClickAdManager(getApplicationContext());
                adInfo.setAdSizeType(position);
                // Format 0 uses offset 0; other formats ask getAdOffset.
                adInfo.setPosition(format, (format != 0) ? getAdOffset(format, position) : 0);
                adInfo.setAdUnitId(addCode);
                adInfo.setListener(adListener);
                // Only DoubleClick banners in formats 0 and 2 add the learn-more hint, which is
                // added to the layout before the banner.
                if (format == 0 || format == 2)
                    addLearnMoreHint(rlLockScreenBG, format);
                // Overwrites publisherAdView, so a second DoubleClick banner replaces the
                // reference that onDestroy will destroy.
                publisherAdView = adInfo.createAdView();
                rlLockScreenBG.addView(publisherAdView);
                break;
            case 2:
                FacebookAdManager builder = new FacebookAdManager(getApplicationContext());
                builder.setAdSizeType(position);
                builder.setPosition(format, (format != 0) ? getAdOffset(format, position) : 0);
                builder.setAdUnitId(addCode);
                builder.setListener(adListener);
                facebookAdView = builder.createAdView();
                rlLockScreenBG.addView(facebookAdView);
                break;
        }
    }

    private int getAdOffset(int format, int position) {
        int dpi_int = lockHelper.getDensityBucket(getApplicationContext());
        int height_int = lockHelper.getScreenHeight(getWindowManager());
        int height_dp = lockHelper.pxToDp(getApplicationContext(), height_int);
        // Example: a 640 dp screen gives middle 320; format 2 in bucket 2 gives 320 - 91 = 229 dp
        // at position 0 and 320 - 148 = 172 dp at position 1, each then converted to px.
        int middle = height_dp / 2;
        int result_offset = 0;
        if (format == 1)
        {
            // Format 1 ignores screen height: 106.67 dp in buckets up to 2 and 116.67 dp above.
            if (dpi_int <= 2)
                result_offset = lockHelper.dpToPx(getApplicationContext(), 106.67f);
            else
                result_offset = lockHelper.dpToPx(getApplicationContext(), 116.67f);
        } else if (format == 2)
        {
            if (position == 0)
            {
                if (dpi_int <= 2)
                    result_offset = lockHelper.dpToPx(getApplicationContext(), middle - 91.0f);
                else if (dpi_int == 3)
                    result_offset = lockHelper.dpToPx(getApplicationContext(), middle - 86.0f);
                else
                    result_offset = lockHelper.dpToPx(getApplicationContext(), middle - 125.0f);
            } else if (position == 1)
            {
                if (dpi_int <= 2)
                    result_offset = lockHelper.dpToPx(getApplicationContext(), middle - 148.0f);
                else if (dpi_int == 3)
                    result_offset = lockHelper.dpToPx(getApplicationContext(), middle - 146.0f);
                else
                    result_offset = lockHelper.dpToPx(getApplicationContext(), middle - 182.0f);
            }
        }
        // Any other format, or format 2 with a position other than 0 or 1, returns 0.
        return result_offset;
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        LockSlotManager lockState = LockSlotManager.getInstance();
        PointManager pointCalculator = PointManager.getInstance();
        /**
         * Cast when the listener is built, so currentActivity must hold an instance of this class
         * by then.
         */
        CPSLock_Activity activity = (CPSLock_Activity) currentActivity;

        @Override
        public void onPageSelected(int position) {
            // selectedIndex is updated first, because updateLockVisuals and updateBottomArrow read
            // the current page through it.
            lockState.selectedIndex = position;

            // Any pending bonus timer from the previous page is dropped on every page change.
            if (bonusTimer != null) {
                bonusTimer.cancel();
                bonusTimer = null;
            }
            boolean alreadyShown = false;
            // Compares unboxed values; a page listed in shownBonusPages does not start a new bonus
            // timer.
            for (int i = 0; i < shownBonusPages.size(); i++) {
                if (shownBonusPages.get(i) == lockState.selectedIndex) {
                    alreadyShown = true;
                }
            }

            Logger.logDebug(logTag, "bBonusPts : " + lockHelper.isBonusPointUsed(getApplicationContext()));
            // Page 0 never starts a bonus timer, and no page does once the limit is reached or
            // bonus points are off.
            if ((lockHelper.isBonusPointUsed(getApplicationContext())) && (isPointLimitReached() == false) && (lockState.selectedIndex != 0) && (alreadyShown == false)) {
                bonusTimer = new ElapsedTimer(0, 1000, 1, bonusTimerListener);
            }

            Logger.logDebug(logTag, "ad id : " + lockState.queue.get(position).id);
            // The same impression rule as instantiateItem applies: skip the dummy ("1") and
            // require more than 12 userInfo entries; returning to a page logs it again.
            if (lockState.queue.get(position).adUrl.equals("1") == false) {
                ArrayList<String> arrayList = lockHelper.getStringListPreference(getApplicationContext(), "userInfo");
                if (arrayList.size() > 12) {
                    serverClient.addImprUnlock(getApplicationContext(), lockState.queue.get(position).id);
                    userTracker.logItemEvent("swipe", Integer.toString(lockState.queue.get(position).id), lockState.queue.get(position).adUrl);
                    Logger.logDebug(logTag, "loadImprIDforUnlock : " + serverClient.getImprUnlockQueue(getApplicationContext()));
                }
            }

            String linkPointText = "";
            // Online, the release text is refreshed too and cleared once the limit is reached;
            // offline it keeps its last text, and the link amount uses a not-expired period.
            if (lockHelper.getNetworkType(getApplicationContext()) > 0) {
                linkPointText = getString(R.string.com_plus) + pointCalculator.formatPoint(getApplicationContext(), lockState.queue.get(position).ptAddition, isPeriodExpired(), isPointLimitReached());
                String releasePointText = getString(R.string.com_plus) + pointCalculator.formatPoint(getApplicationContext(), 0, isPeriodExpired(), isPointLimitReached());

                if (releasePointText.length() > 1 && isPointLimitReached() == false) {
                    // The local releasePointText shadows the field, so the outer view is reached
                    // through CPSLock_Activity.this.
                    CPSLock_Activity.this.releasePointText.setText(releasePointText);
                } else {
                    CPSLock_Activity.this.releasePointText.setText("");
                }
            } else {

                linkPointText = getString(R.string.com_plus) + pointCalculator.formatPoint(getApplicationContext(), lockState.queue.get(position).ptAddition, false, isPointLimitReached());

            }

            // Both branches make the same call, so updateLockVisuals always runs, and it clears
            // the text itself when the text is too short.
            if (linkPointText.length() > 1) {
                updateLockVisuals(linkPointText, lockState.queue.get(position).adType, false);
            } else {
                updateLockVisuals(linkPointText, lockState.queue.get(position).adType, false);
            }

            // The top arrow hides on the first page and the bottom arrow on the last; this
            // replaces the id-based result of updateBottomArrow.
            if (position <= 0) {
                arrowTopImage.setVisibility(View.INVISIBLE);
            } else {
                arrowTopImage.setVisibility(View.VISIBLE);
            }

            if (position >= lockState.queue.size() - 1) {
                arrowBottomImage.setVisibility(View.INVISIBLE);
            } else {
                arrowBottomImage.setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * Groups app helpers built around the default SharedPreferences, the device and the lock screen
 * service. Preference writes go through putString, putInt, putBoolean and putStringList and are
 * read back with getters that supply fixed defaults; the lock screen date and bonus point helpers
 * build on these. The requestUrl_* methods and reqServerSignUp each queue one Volley request on
 * RequestManager's queue for the URL's host and hand the ResultCallback either the response body
 * or "ErrServer". isRepeatedTap and isWithinMillisSinceLast share one static timestamp, so a call
 * to either resets the interval the other sees.
 */
package kr.norsavex.peraswipe.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kr.norsavex.peraswipe.lock.CPSLock_Service;

import org.json.JSONArray;
import org.json.JSONException;

public class CommonUtils {
    /**
     * Tag for the debug lines getRunningTopActivities logs when a task lookup fails.
     */
    final String logTag = "CPSCommon_Utils";

    Calendar calendar = Calendar.getInstance();

    AesCrypto helper = new AesCrypto();
    /**
     * Static, so every CommonUtils instance throttles against the same last call. It starts at 0,
     * so the first check after boot compares against device uptime.
     */
    private static long lastCallTime;
    /**
     * Codes returned by getNetworkType: 1 for Wi-Fi, 2 for mobile data, and 0 for any other type
     * or no network.
     */
    private final int wifiType = 1;
    private final int mobileType = 2;
    private final int noneType = 0;

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this call already sees the new value.
     */
    public void putString(Context context, String key, String value){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key,value);
        editor.apply();
    }

    /**
     * Stores the whole list as one JSON array string, so a list holding a and b is saved as
     * ["a","b"] for getStringListPreference to parse.
     */
    public void putStringList(Context context, String key, ArrayList<String> values) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            jsonArray.put(values.get(i));
        }
        // An empty list writes null, which SharedPreferences treats as removing the key, so the
        // reader later returns an empty list without parsing anything.
        if (!values.isEmpty()) {
            editor.putString(key, jsonArray.toString());
        }
        else {
            editor.putString(key, null);
        }
        editor.apply();
    }

    /**
     * A missing key reads as the empty string, so callers can compare with equals without a null
     * check.
     */
    public String getStringPreference(Context context, String key){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, "");
    }

    /**
     * Returns an empty list when the key is absent or its text is not a JSON array; the parse
     * error is only printed.
     */
    public ArrayList<String> getStringListPreference (Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = preferences.getString(key, null);
        ArrayList<String> stringList = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringList.add(jsonArray.optString(i));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stringList;
    }

    public void putInt(Context context, String key, int value){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key,value);
        editor.apply();
    }

    public int getIntPreference(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default for an unset key is 1 for defaultPoint and 0 for every other key.
        return preferences.getInt(key, key.equals("defaultPoint") ? 1 : 0);
    }

    public void putBoolean(Context context, String key, boolean value){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key,value);
        editor.apply();
    }

    /**
     * Defaults to true, so isBonusPointUsed reports true until setBonusPointUsed(false) has been
     * stored.
     */
    public boolean getBoolean2(Context context, String key){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(key,true);
    }

    /**
     * Keeps only one skipped entry: each call overwrites skippedAD with "siteCode,token". For
     * example, 12 and abc give "12,abc", which splitCsv turns back into two parts.
     */
    public void addSkippedAD(Context context, int siteCode, String token){
        String temp;
        temp = (String.valueOf(siteCode)) + "," + token;
        putString(context,"skippedAD",temp);
    }

    /**
     * String.split drops trailing empty parts, so "12," yields one element, and a token that holds
     * commas yields more than two.
     */
    public String[] splitCsv(String data){
        return data.split(",");
    }

    /**
     * Returns true when the four-character prefix, such as "0917", exactly matches an entry in any
     * of the three lists. Strings of any other length never match.
     */
    public boolean isKnownCarrierPrefix(String front3) {
        String[] LG_LTE = {"0922","0923","0924","0925","0931","0932","0933","0934","0942","0943","0944"};
        String[] SKT_LTE = {"0900","0907","0908","0909","0910","0911","0912","0913","0914","0918","0919","0920","0921","0928","0929","0930","0938","0939","0940","0946","0947","0948","0949","0950","0951","0970","0971","0980","0981","0989","0992","0998","0999"};
        String[] KT_LTE = {"0905","0906","0915","0916","0917","0926","0927","0935","0936","0937","0945","0955","0956","0965","0966","0967","0975","0976","0977","0978","0979","0994","0995","0996","0997"};

        boolean bool1 = false;
        boolean bool2 = false;
        boolean bool3 = false;

        for (int i = 0; i < SKT_LTE.length; i++) {
            if (front3.equals(SKT_LTE[i])) {
                bool2 = true;
                break;
            }
        }

        for (int i = 0; i < KT_LTE.length; i++) {
            if (front3.equals(KT_LTE[i])) {
                bool2 = true;
                break;
            }
        }

        for (int i = 0; i < LG_LTE.length; i++) {
            if (front3.equals(LG_LTE[i])) {
                bool3 = true;
                break;
            }
        }
        return bool1 || bool2 || bool3;
    }

    /**
     * Maps a prefix to 1, 2 or 4 according to the table that holds it, or 0 if none does; for
     * example "0905" gives 2. xx, yy and zz hold the same entries as LG_LTE, KT_LTE and SKT_LTE
     * above, so the two methods have to be edited together.
     */
    public int getCarrierType(String tel){
        String[] xx = {"0922","0923","0924","0925","0931","0932","0933","0934","0942","0943","0944"};
        String[] yy = {"0905","0906","0915","0916","0917","0926","0927","0935","0936","0937","0945","0955","0956","0965","0966","0967","0975","0976","0977","0978","0979","0994","0995","0996","0997"};
        String[] zz = {"0900","0907","0908","0909","0910","0911","0912","0913","0914","0918","0919","0920","0921","0928","0929","0930","0938","0939","0940","0946","0947","0948","0949","0950","0951","0970","0971","0980","0981","0989","0992","0998","0999"};

        for (int i = 0; i < xx.length; i++) {
            if(tel.equals(xx[i])) return 1;
        }
        for (int i = 0; i < yy.length; i++) {
            if(tel.equals(yy[i])) return 2;
        }
        for (int i = 0; i < zz.length; i++) {
            if(tel.equals(zz[i])) return 4;
        }

        return 0;
    }

    public boolean isBonusPointUsed(Context context){
        return getBoolean2(context,"lockScreenUseBonusPoint");
    }

    public void setBonusPointUsed(Context context, boolean state){
        putBoolean(context,"lockScreenUseBonusPoint", state);
    }

    /**
     * Divides by densityDpi/160 and truncates: 300 px at 480 dpi gives 300 / 3.0 = 100 dp, and 301
     * px also gives 100.
     */
    public int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dp = (int) (px / (displayMetrics.densityDpi / 160f));
        return dp;
    }

    /**
     * Multiplies by the display density factor and truncates, so 16 dp at density 2.75 gives 44
     * px.
     */
    public int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    /**
     * Buckets densityDpi as 1 (121 to 160), 2 (up to 240), 3 (up to 320), 4 (up to 480) and 5 (up
     * to 640). Both 120 dpi or less and anything above 640 give 0; for example, 420 dpi gives 4.
     */
    public int getDensityBucket(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics.densityDpi <= DisplayMetrics.DENSITY_LOW)
            return 0;
        else if (metrics.densityDpi > DisplayMetrics.DENSITY_LOW &&
                metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
            return 1;
        else if (metrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM &&
                metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH)
            return 2;
        else if (metrics.densityDpi > DisplayMetrics.DENSITY_HIGH &&
                metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH)
            return 3;
        else if (metrics.densityDpi > DisplayMetrics.DENSITY_XHIGH &&
                metrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH)
            return 4;
        else if (metrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH &&
                metrics.densityDpi <= DisplayMetrics.DENSITY_XXXHIGH)
            return 5;
        else return 0;
    }

    /**
     * Formats the current time with the default time zone and locale as eight digits: year, then
     * month, then day.
     */
    public String getTodayDate() {
        Date date = new Date();
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /**
     * Writes only when the stored day differs from today, so repeated calls within one day cost a
     * single preference write.
     */
    public void updateLockScreenUseDate(Context context){
        String date = getStringPreference(context,"lockScreenUseDate");
        if(!date.equals(getTodayDate())){
            putString(context, "lockScreenUseDate", getTodayDate());
        }
    }

    /**
     * Returns the empty string until updateLockScreenUseDate has run once.
     */
    public String getLockScreenUseDate(Context context){
        String date = getStringPreference(context,"lockScreenUseDate");
        return date;
    }

    /**
     * Passes command as an extra on the intent. From Android O a service started this way has to
     * call startForeground shortly after it starts, as the platform requires.
     */
    public void startLockService(Context context, String command) {
        Intent serviceIntent = new Intent(context, CPSLock_Service.class);
        serviceIntent.putExtra("command", command);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        }
        else {
            context.startService(serviceIntent);
        }
    }

    public void stopLockService(Context context) {
        Intent intent = new Intent(context, CPSLock_Service.class);
        context.stopService(intent);
    }

    /**
     * Matches on the fully qualified class name as a string literal, so renaming or moving
     * CPSLock_Service means updating this literal. On newer Android versions getRunningServices
     * still lists the app's own services.
     */
    public boolean isLockServiceRunning(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if ("kr.norsavex.peraswipe.lock.CPSLock_Service".equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public String getAppVersionCode(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return String.valueOf(packageInfo.versionCode);
    }

    /**
     * Reads FLAG_DEBUGGABLE from the app's own ApplicationInfo, and returns false if the package
     * lookup fails.
     */
    public boolean isDebuggable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean debuggable = false;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
                debuggable = true;
            }
        }
        catch (PackageManager.NameNotFoundException e) {}
        return debuggable;
    }

    /**
     * String.valueOf turns a null device id into the text "null". getDeviceId needs the
     * READ_PHONE_STATE permission at run time.
     */
    public String getDeviceId2(Context context) {
        String device_id;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        device_id = String.valueOf(telephonyManager.getDeviceId());
        return device_id;
    }

    /**
     * POSTs through SavePointsRequest, which also receives this context, as a single 70-second
     * attempt with no retries. The callback gets the body or "ErrServer", so a body equal to
     * "ErrServer" cannot be told apart from a failure.
     */
    public void requestUrl_getSavedPoint(Context mContext, ResultCallback callback, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        com.android.volley.RequestQueue queue = RequestManager.getInstance(mContext, host).getQueue();

        // POST
        com.android.volley.Request<String> stringRequest = new SavePointsRequest(CommonUtils.this, 1, url,
                new com.android.volley.Response.Listener<String>() {
                    // Runs on the main thread, where Volley delivers responses by default; a null
                    // callback drops the result.
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onResult(response.toString());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Every Volley error, including timeouts and non-2xx statuses, collapses to
                // "ErrServer", and the error details are discarded.
                try {
                    if (callback != null) {
                        callback.onResult("ErrServer");
                    }
                }
                catch(NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, mContext);

        int socketTimeout = 70000;//70 seconds
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 0, 1.0F);
        stringRequest.setRetryPolicy(policy);

        queue.add(stringRequest);
    }

    /**
     * Fetches the URL returned by CPSCommon_JNI.getWebURL(24) with a GET and forwards the body or
     * "ErrServer" to the callback.
     */
    public void requestUrl_getNewWebUrl(Context mContext, ResultCallback callback) {
        String finalUrl = CPSCommon_JNI.getInstance().getWebURL(24);

        Uri uri = Uri.parse(finalUrl);
        String host = uri.getHost();

        com.android.volley.RequestQueue queue = RequestManager.getInstance(mContext, host).getQueue();

        // GET
        com.android.volley.Request<String> stringRequest = new com.android.volley.toolbox.StringRequest(0, finalUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onResult(response.toString());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    if (callback != null) {
                        callback.onResult("ErrServer");
                    }
                }
                catch(NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        int socketTimeout = 5000;//5 seconds
        // One retry at backoff 1.0: the first try waits 5 s, and Volley doubles the timeout on the
        // retry, so the second try waits 10 s. That is about 15 s in all before "ErrServer".
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1.0F);
        stringRequest.setRetryPolicy(policy);

        queue.add(stringRequest);
    }

    /**
     * POSTs login_id, append, mac and deviceId through LoginRequest, with the same callback
     * contract and a single 20-second attempt.
     */
    public void requestUrl_doLoginWithID(Context mContext, ResultCallback callback, String url, String login_id, String append, String mac, String deviceId) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        com.android.volley.RequestQueue queue = RequestManager.getInstance(mContext, host).getQueue();

        // POST
        com.android.volley.Request<String> stringRequest = new LoginRequest(CommonUtils.this, 1, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onResult(response.toString());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    if (callback != null) {
                        callback.onResult("ErrServer");
                    }
                }
                catch(NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, login_id, append, mac, deviceId);
        int socketTimeout = 20000;//20 seconds
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 0, 1.0F);
        stringRequest.setRetryPolicy(policy);

        queue.add(stringRequest);
    }

    /**
     * Same callback contract; params and the context go to MembershipRequest.
     */
    public void reqServerSignUp(Context mContext, ResultCallback callback, String url, ArrayList<String> params) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        com.android.volley.RequestQueue queue = RequestManager.getInstance(mContext, host).getQueue();

        // POST
        com.android.volley.Request<String> stringRequest = new MembershipRequest(CommonUtils.this, 1, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onResult(response.toString());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    if (callback != null) {
                        callback.onResult("ErrServer");
                    }
                }
                catch(NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, params, mContext)
        ;
        int socketTimeout = 20000;//20 seconds
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 0, 1.0F);
        stringRequest.setRetryPolicy(policy);

        queue.add(stringRequest);
    }

    /**
     * Returns true when at most 1500 ms of uptime have passed since the previous call to this
     * method or to isWithinMillisSinceLast. The timestamp is updated on every call, so taps 1 s
     * apart keep returning true however long the run lasts.
     */
    public boolean isRepeatedTap(){
        long now = SystemClock.uptimeMillis();
        long delta = now-lastCallTime;
        lastCallTime = now;
        return delta <= 1500;
    }

    /**
     * Makes the same check with a window the caller chooses, such as 500 ms. It shares
     * lastCallTime, so calling it also resets the interval isRepeatedTap measures.
     */
    public boolean isWithinMillisSinceLast(int millis){
        long now = SystemClock.uptimeMillis();
        long delta = now-lastCallTime;
        lastCallTime = now;
        return delta <= millis;
    }

    /**
     * Uses the active network's legacy type, so types other than Wi-Fi and mobile, such as
     * Ethernet, report 0, as does having no active network.
     */
    public int getNetworkType(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if(networkInfo!= null){
            if(networkInfo.getType()==ConnectivityManager.TYPE_WIFI){
                return wifiType;
            }
            else if(networkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
                return mobileType;
            }
        }
        return noneType;
    }

    /**
     * Month is 1-based. Month and day are packed as month*100+day, so a birthday of month 5 day 20
     * (520) that is still ahead of month 3 day 15 (315) lowers the year difference by one.
     */
    public int calculateAge(int year, int month, int day) {
        Calendar startDate = Calendar.getInstance();

        int currentDayInt = (startDate.get(Calendar.MONTH) + 1) * 100 + startDate.get(Calendar.DAY_OF_MONTH);
        int startDayInt = month * 100 + day;

        int age = startDate.get(Calendar.YEAR) - year;
        if (startDayInt > currentDayInt) {
            age--;
        }

        return age;
    }

    /**
     * Before Android M, returns up to three top-activity class names from getRunningTasks, leaving
     * later slots null when fewer tasks exist. From M on, returns one entry: the package/class
     * text cut from ComponentName.toString(), or null when the top activity is null.
     */
    public String[] getRunningTopActivities(Context mContext) {
        String[] rtnActivities;
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int i=0;
            rtnActivities = new String[3];

            while(i < 3) {
                try {
                    // getRunningTasks is queried again on each pass; an index past the returned
                    // list throws and ends the loop.
                    rtnActivities[i] = am.getRunningTasks(3).get(i).topActivity.getClassName();
                    i++;
                }
                catch (IndexOutOfBoundsException e) {
                    Logger.logDebug(logTag, "IndexOutOfBoundsException : " + e.getMessage());
                    break;
                }
            }
            return rtnActivities;
        }
        else {
            rtnActivities = new String[1];
            try {
                // With no app task, get(0) throws; the exception is logged and the one-element
                // array comes back with a null entry.
                if (am.getAppTasks().get(0).getTaskInfo().topActivity == null) {
                    rtnActivities = null;
                }
                else{
                    String temp = am.getAppTasks().get(0).getTaskInfo().topActivity.toString();
                    // ComponentName.toString() has the form ComponentInfo{package/class}, so the
                    // text between the braces is package/class.
                    String ssss = temp.substring(temp.indexOf("{") + 1, temp.indexOf("}"));
                    rtnActivities[0] = ssss;
                }
            } catch (IndexOutOfBoundsException e) {
                Logger.logDebug(logTag, " ### IndexOutOfBoundsException : " + e.getMessage());
            } catch (IllegalArgumentException e) {
                Logger.logDebug(logTag, " ### IllegalArgumentException : " + e.getMessage());
            }

            return rtnActivities;
        }
    }

    /**
     * Display.getSize reports the app's usable area in pixels, which may leave out the system
     * bars.
     */
    public int getScreenWidth(WindowManager wm){
        Display display = wm.getDefaultDisplay();

        Point point = new Point();

        display.getSize(point);

        int width = point.x;
        return width;
    }

    public int getScreenHeight(WindowManager wm){
        Display display = wm.getDefaultDisplay();

        Point point = new Point();

        display.getSize(point);

        int height = point.y;
        return height;
    }

    /**
     * Returns the n-m values from m to n-1 in random order; for example, m=1 and n=4 yields a
     * shuffle of 1, 2 and 3. A duplicate draw steps i back so that slot is drawn again, and n
     * equal to m gives an empty array.
     */
    public int[] randomUniqueNumbers(int m, int n) {
        int range = n - m;
        int[] numbers = new int[range];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = (int) (Math.random() * range) + m;
            //서로 다른 값이 나올때까지 루프를 돌린다.
            for (int j = 0; j < i; j++) {
                if (numbers[i] == numbers[j]) {
                    i--;
                    break;
                }
            }
        }
        return numbers;
    }

    /**
     * Zeroes CommonConfig.popupShowCount first so the shared counter and the broadcast agree on 0,
     * then sends the badge update naming this package and its CPSLoading class.
     */
    public void sendBadgeCountUpdate(Context mContext) {
        CommonConfig.popupShowCount = 0;

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", CommonConfig.popupShowCount);
        intent.putExtra("badge_count_package_name", "kr.norsavex.peraswipe");
        intent.putExtra("badge_count_class_name","kr.norsavex.peraswipe.home.CPSLoading");
        mContext.sendBroadcast(intent);

    }

}

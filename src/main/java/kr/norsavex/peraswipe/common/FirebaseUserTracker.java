/*
 * Turns the cached user profile into Firebase Cloud Messaging topic subscriptions and tags
 * Firebase Analytics events with the user's id. Both paths read the "userInfo" string list through
 * CommonUtils and rely on fixed positions in it. Entry 12 serves as the user id and its own topic,
 * 3 as the birth date, 4 as gender, 7 as marital status, 8 and 9 as province and city, and 11 as
 * the hero code. The list is read fresh on every call, and one shared instance is created eagerly
 * and returned by getInstance.
 */
package kr.norsavex.peraswipe.common;

import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Calendar;

import kr.norsavex.peraswipe.home.SettingsFragment;

public class FirebaseUserTracker {

    private final String tag = "CPSCommon_Firebase";
    /**
     * Fetched again on each logging call from the application context held by FacebookSdk.
     */
    private FirebaseAnalytics analytics;

    private static FirebaseUserTracker instance = new FirebaseUserTracker();

    public static FirebaseUserTracker getInstance() {
        return instance;
    }

    private CommonUtils prefs = new CommonUtils();

    public FirebaseUserTracker() {

    }

    /**
     * Always subscribes to "_ads", and also to "_Lockscreen" while the lock setting is off. The
     * method only subscribes; it never unsubscribes from any topic.
     */
    public void updateUserProperties() {
        final ArrayList<String> userInfo = prefs.getStringListPreference(FacebookSdk.getApplicationContext(), "userInfo");

        FirebaseMessaging.getInstance().subscribeToTopic("_ads");
        if (!SettingsFragment.isLockEnabled()) FirebaseMessaging.getInstance().subscribeToTopic("_Lockscreen");

        // A missing profile, or one with 13 entries or fewer, is treated as logged out and only
        // "_Logout" is added. This path needs 14 entries, one more than the logging methods below.
        if (userInfo == null || userInfo.size() <= 13) {
            FirebaseMessaging.getInstance().subscribeToTopic("_Logout");
            return;
        }
        // Entry 12 becomes a per-user topic.
        FirebaseMessaging.getInstance().subscribeToTopic(userInfo.get(12));
        if (userInfo.get(4).equals("F")) {
            FirebaseMessaging.getInstance().subscribeToTopic("Female");
        } else if (userInfo.get(4).equals("M")) {
            FirebaseMessaging.getInstance().subscribeToTopic("Male");
        }
        if (userInfo.get(7).equals("M")) {
            FirebaseMessaging.getInstance().subscribeToTopic("Married");
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("Single");
        }
        // The region topic is the text before the first comma, with spaces turned into underscores
        // and cut before any "(". For example, "North Side (A), Z" becomes "North_Side_(A)" and
        // then "North_Side_", keeping the underscore left by the space before the bracket.
        String tmpRegion = userInfo.get(8).split(",")[0];
        tmpRegion = tmpRegion.replace(" ", "_");
        if (tmpRegion.contains("(")) tmpRegion = tmpRegion.split("\\(")[0];

        Logger.logDebug(tag, "Province: " + tmpRegion);
        FirebaseMessaging.getInstance().subscribeToTopic(tmpRegion);

        // The city entry gets the same cleanup as the region.
        String tmpCity = userInfo.get(9).split(",")[0];
        tmpCity = tmpCity.replace(" ", "_");
        if (tmpCity.contains("(")) tmpCity = tmpCity.split("\\(")[0];

        Logger.logDebug(tag, "City:" + tmpCity);
        FirebaseMessaging.getInstance().subscribeToTopic(tmpCity);

        int userAge = 0;
        // Entry 3 must read MM/DD/YYYY with numeric parts. Otherwise parseInt throws and
        // the remaining topics, hero included, are skipped. Age drops by one before the birthday.
        int birthYear = Integer.parseInt(userInfo.get(3).substring(6));
        int birthMonth = Integer.parseInt(userInfo.get(3).substring(0, 2));
        int birthDay = Integer.parseInt(userInfo.get(3).substring(3, 5));
        Calendar currentCal = Calendar.getInstance();
        int currentYear = currentCal.get(Calendar.YEAR);
        // For example, birth and current years 30 apart with the birthday falling next month give
        // an age of 29.
        userAge = currentYear - birthYear;
        int currentMonth = currentCal.get(Calendar.MONTH) + 1;
        if (currentMonth < birthMonth
                || (currentMonth == birthMonth && currentCal.get(Calendar.DAY_OF_MONTH) < birthDay)) userAge--;
        // An age of zero or below adds no age topics. Otherwise the exact age becomes a topic, and
        // so does every overlapping range topic named low-then-high whose bounds contain the age.
        // For example, age 23 gives "23", "1824", "1825", "1835", "1840" and "1850", while age 17
        // gives only "17".
        if (userAge > 0) {
            String ageTopic = String.valueOf(userAge);
            FirebaseMessaging.getInstance().subscribeToTopic(ageTopic);

            if (userAge >= 18) {
                if (userAge <= 21)
                    FirebaseMessaging.getInstance().subscribeToTopic("1821");
                if (userAge <= 24)
                    FirebaseMessaging.getInstance().subscribeToTopic("1824");
                if (userAge <= 25)
                    FirebaseMessaging.getInstance().subscribeToTopic("1825");
                if (userAge <= 35)
                    FirebaseMessaging.getInstance().subscribeToTopic("1835");
                if (userAge <= 40)
                    FirebaseMessaging.getInstance().subscribeToTopic("1840");
                if (userAge <= 50)
                    FirebaseMessaging.getInstance().subscribeToTopic("1850");
            }
            if (userAge >= 25) {
                if (userAge <= 34)
                    FirebaseMessaging.getInstance().subscribeToTopic("2534");
                if (userAge <= 35)
                    FirebaseMessaging.getInstance().subscribeToTopic("2535");
                if (userAge <= 40)
                    FirebaseMessaging.getInstance().subscribeToTopic("2540");
                if (userAge <= 50)
                    FirebaseMessaging.getInstance().subscribeToTopic("2550");
                if (userAge <= 99)
                    FirebaseMessaging.getInstance().subscribeToTopic("2599");
            }
            if (userAge >= 30 && userAge <= 99) {
                FirebaseMessaging.getInstance().subscribeToTopic("3099");
            }
            if (userAge >= 35 && userAge <= 99) {
                FirebaseMessaging.getInstance().subscribeToTopic("3599");
            }
            if (userAge >= 40 && userAge <= 99) {
                FirebaseMessaging.getInstance().subscribeToTopic("4099");
            }
        }

        // Hero codes "1" to "5" each map to one topic. Any other value falls back to "_Peragon",
        // the same topic as "1".
        String herocode = userInfo.get(11);
        switch (herocode) {
            case "1":
                FirebaseMessaging.getInstance().subscribeToTopic("_Peragon");
                break;
            case "2":
                FirebaseMessaging.getInstance().subscribeToTopic("_Perabbit");
                break;
            case "3":
                FirebaseMessaging.getInstance().subscribeToTopic("_Perasus");
                break;
            case "4":
                FirebaseMessaging.getInstance().subscribeToTopic("_Peraffe");
                break;
            case "5":
                FirebaseMessaging.getInstance().subscribeToTopic("_Peragle");
                break;
            default:
                FirebaseMessaging.getInstance().subscribeToTopic("_Peragon");
                break;
        }
    }

    /**
     * Logs the event with the item id and name plus the user id from entry 12. It returns without
     * logging when the profile is missing or has 12 entries or fewer.
     */
    public void logItemEvent(String event, String itemID, String itemName) {
        analytics = FirebaseAnalytics.getInstance(FacebookSdk.getApplicationContext());
        final ArrayList<String> userInfo = prefs.getStringListPreference(FacebookSdk.getApplicationContext(), "userInfo");
        if (userInfo == null || userInfo.size() <= 12) return;

        String userId = userInfo.get(12);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemID);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString("user_id", userId);

        analytics.logEvent(event, bundle);
    }

    /**
     * Logs the standard SELECT_CONTENT event with the given content type and the same user id. It
     * is skipped under the same profile rule as logItemEvent.
     */
    public void logContentSelect(String contentType) {
        analytics = FirebaseAnalytics.getInstance(FacebookSdk.getApplicationContext());
        final ArrayList<String> userInfo = prefs.getStringListPreference(FacebookSdk.getApplicationContext(), "userInfo");
        if (userInfo == null || userInfo.size() <= 12) return;

        String userId = userInfo.get(12);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        bundle.putString("user_id", userId);

        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}

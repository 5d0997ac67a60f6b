/*
 * Static settings and shared mutable state that other classes read and write directly: product
 * ids, default values, point limits, logging and popup switches, popup URLs, and lists of
 * activities and store items. Element 0 of popupUrls is loaded as the notice image and element 1
 * is opened when that image is tapped.
 */
package kr.norsavex.peraswipe.common;

import android.app.Activity;

import java.util.ArrayList;

import kr.norsavex.peraswipe.home.store.StoreMenuItem;

public class CommonConfig
{
	public static final int[] productIds =
	{777,888,
			901, 902, 903, 904, 905, 906, 907, 908
	};

    public static String  message     = "";
    public static String  defaultValue  = "0";
    public static int     defaultCount   = 0;
    public static String  emptyText    = "";

    /**
     * All five limits come from the same getMaxPeriodPoint call, made when the class is first
     * initialized, so each starts with that one value.
     */
    public static int     maxPeriodPoint  = CPSCommon_JNI.getInstance().getMaxPeriodPoint();
    public static int     maxDailyPoint   = CPSCommon_JNI.getInstance().getMaxPeriodPoint();
    public static int     maxWeeklyPoint  = CPSCommon_JNI.getInstance().getMaxPeriodPoint();
    public static int     maxMonthlyPoint = CPSCommon_JNI.getInstance().getMaxPeriodPoint();
    public static int     maxYearlyPoint  = CPSCommon_JNI.getInstance().getMaxPeriodPoint();

    public static boolean debugLogToFile  = false;

    public static int pendingCount = 0;

    public static String[] popupUrls = null;
    public static String popupImageUrl = null;
    public static int popupShowCount = 0;

    public static ArrayList<Activity> activeActivities = null;
    public static ArrayList<StoreMenuItem> storeItems = null;

    public static final String[] supportedCountries = { "PH" };

    public static int buildNumber = 1220;

    public static boolean popupEnabled = true;
    public static boolean popupShown = false;

}

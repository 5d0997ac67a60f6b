/*
 * Keeps two lists of tracked ads in the "pkg_pref_info" preferences, each a JSON array stored
 * under "CPI" or "CPA". In every method the boolean b picks "CPI" when true and "CPA" when false.
 * registerAdPackage stores an entry, listens for installs through a CPSLock_Receiver, starts
 * CPSLock_CheckPkg and opens the ad URL. When the receiver reports a new package, onPackageAdded
 * looks it up. A "CPI" match stops the check service, requests a reward popup through startAdFlow
 * and drops the entry. A "CPA" match stamps the entry's installedTime with the current time and
 * starts the check service again.
 */
package kr.norsavex.peraswipe.lock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.inmobi.sdk.InMobiSdk;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.FileCache;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.PointManager;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CPSLock_InstallPkg extends android.app.Application
{

    public static CPSLock_InstallPkg instance = null;
    SharedPreferences prefs;
    /**
     * points is read by onPackageAdded, which writes "100" into it while it is still null; the
     * other fields are not read in this class.
     */
    public String title = null, imageUrl = null, description = null, category = null, points = null;
    /**
     * Static copies of the values last passed to startAdFlow, read through the three static
     * getters below.
     */
    static String adId, adUrl, adType;


    /**
     * Receives the result of the popup request that startAdFlow sends.
     */
    private ResultCallback callback = new InstallPkgResponseHandler(this);

    /**
     * Created and registered once by registerAdPackage; null until then.
     */
    private CPSLock_Receiver packageReceiver = null;


    static String getAdId()
    {
        return adId;
    }

    static String getAdUrl()
    {
        return adUrl;
    }

    static String getAdType()
    {
        return adType;
    }


    /**
     * One tracked ad as read from or written to the JSON lists. installedTime is only stored for
     * the "CPA" list, and registerAdPackage starts it at "0".
     */
    public class AdInfo
    {

        String pkgName;
        String installedTime;
        String id;
        String adUrl;
        String adName;

        String getAdName()
        {
            return adName;
        }

        String getAdUrl()
        {
            return adUrl;
        }

        String getId()
        {
            return id;
        }

        String getInstalledTime()
        {
            return installedTime;
        }

        String getPkgName()
        {
            return pkgName;
        }


    }


    /**
     * The "CPI" list is checked first, so a package in both lists is handled only as a "CPI"
     * match; a package in neither list is ignored.
     */
    public void onPackageAdded(String packageName)
    {
        int i;

        String adId = findAdId(packageName, true); // 광고 id 구하기
        Logger.logDebug("CPSLock_InstallPkg", "getPoints" + packageName);

        if(adId != null) // 광고 설치 배너인 경우
        {
            String adUrl = findAdUrl(packageName, true); // 광고 Url 구하기
            String adName = findAdName(packageName, true); // 광고 이름 구하기

            // Once the default "100" is written, it stays in the field for later calls.
            if(points == null)
                points = "100";

            Intent stopIntent = new Intent(getApplicationContext(), CPSLock_CheckPkg.class);
            stopService(stopIntent);

            // The ad type sent for this branch is "i".
            startAdFlow("i", points, adName, adUrl, adId);

            // 설치 확인 된 광고는 리스트에서 없앤다!!
            removeAd(true, adId);
        }
        else if(findAdId(packageName, false) != null) // 광고 실행배너인 경우
        {
            long currentTime = System.currentTimeMillis();
            // Looks up the same "CPA" entry a second time to get its id.
            String cpaAdId = findAdId(packageName, false);
            Logger.logDebug("CPSLock_InstallPkg", "CPA-check foreground" + packageName);

            AdInfo advertisement = new AdInfo();

            advertisement.pkgName = packageName;
            advertisement.id = cpaAdId;
            advertisement.installedTime = String.valueOf(currentTime);
            advertisement.adUrl = findAdUrl(packageName, false);
            advertisement.adName = findAdName(packageName, false);

            prefs = getSharedPreferences("pkg_pref_info", Context.MODE_PRIVATE);
            String jsonData = prefs.getString("CPA", "");
            ArrayList<AdInfo> pkgListCPA = parseAdList(jsonData, false);

            // Every entry with this id gets the new time, not just the first, and the whole list
            // is then written back.
            for(i=0; i<pkgListCPA.size(); i++)
            {
                if(pkgListCPA.get(i).id.equals(advertisement.id))
                    pkgListCPA.get(i).installedTime = advertisement.installedTime;
            }
            saveAdList(pkgListCPA, false);

            // 광고 설치 확인 서비스 시작
            Intent intent = new Intent(getApplicationContext(), CPSLock_CheckPkg.class);
            // The command here is "startpkgcheck", while registerAdPackage sends
            // "checkpkginstalled".
            intent.putExtra("command", "startpkgcheck");
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            {
                // 26 이상 버전에서는 아래 api로 서비스를 실행하여야 한다.
                startForegroundService(intent); // service 실행
                startService(intent);
            }
            else
            {
                startService(intent);
            }

        }

    }

    /**
     * Returns true when PackageManager can find the package and false on NameNotFoundException,
     * which is the only exception caught.
     */
    public boolean isPackageInstalled(String packagename)
    {
        try
        {
            getApplicationContext().getPackageManager().getPackageInfo(packagename,
                    PackageManager.GET_META_DATA);
            Logger.logDebug("CPSLock_InstallPkg", "isInstalledApplication-package ok");
            return true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            Logger.logDebug("CPSLock_InstallPkg", "isInstalledApplication-No package");
            return false;
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before anything else in onCreate, so the static instance is non-null once the
        // Application exists.
        instance = this;
        b.d.b.b_2.a(this);

        // init inmobi sdk
        InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID");
    }


    /**
     * Stores the ad with installedTime "0" in the list chosen by b. It then listens for installs,
     * starts the check service with "checkpkginstalled", and opens adUrl. The install receiver is
     * registered only on the first call.
     */
    public void registerAdPackage(String packageName, String adId, boolean b, String adUrl, String adName)
    {
        // Parsed first, but the Uri is only used at the end to build the view intent.
        Uri uri = Uri.parse(adUrl);

        AdInfo advertisement = new AdInfo();
        advertisement.pkgName = packageName;
        advertisement.id = adId;
        advertisement.installedTime = "0";
        advertisement.adUrl = adUrl;
        advertisement.adName = adName;

        // If the chosen list already holds this pkgName, no second entry is added (see addAdInfo).
        if(b == true)
            addAdInfo(true, advertisement);
        else
            addAdInfo(false, advertisement);


        Logger.logDebug("CPSLock_InstallPkg", "packageName:" + advertisement.pkgName);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");

        // The null check keeps repeated calls from registering a second receiver; the one receiver
        // stays registered for the life of this object.
        if(packageReceiver == null)
        {
            packageReceiver = new CPSLock_Receiver();
            registerReceiver(packageReceiver, intentFilter);
        }

        Intent intent = new Intent(getApplicationContext(), CPSLock_CheckPkg.class);
        intent.putExtra("command", "checkpkginstalled");

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            // 26 이상 버전에서는 아래 api로 서비스를 실행하여야 한다.
            startForegroundService(intent); // service 실행
            startService(intent);
        }
        else
        {
            startService(intent);
        }

        // NEW_TASK is needed because this starts from the Application rather than an activity. If
        // resolveActivity finds no handler, nothing opens, but the stored entry and the started
        // service remain.
        Intent store = new Intent(Intent.ACTION_VIEW, uri);
        store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Verify it resolves
        if(store.resolveActivity(getPackageManager()) != null)
        {
            startActivity(store);
        }
    }

    /**
     * Returns the adName of the first entry whose pkgName matches. Returns null when the list is
     * missing, has no match or fails to parse.
     */
    public String findAdName(String packageName, boolean b)
    {
        String ad_Name = null;
        prefs = getSharedPreferences("pkg_pref_info", Context.MODE_PRIVATE);

        try
        {
            String jsonData;

            if(b == true)
                jsonData = prefs.getString("CPI", "");
            else
                jsonData = prefs.getString("CPA", "");
            if(jsonData == "")
                return null;

            JSONArray pkgList = new JSONArray(jsonData);

            for(int i = 0; i < pkgList.length(); i++)
            {
                JSONObject tempObject = pkgList.getJSONObject(i);
                if(tempObject.getString("pkgName").equals(packageName))
                {
                    ad_Name = tempObject.getString("adName");
                    return ad_Name;
                }
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();

        }
        return ad_Name;
    }

    /**
     * Same lookup as findAdName, returning adUrl instead; the first matching pkgName wins.
     */
    public String findAdUrl(String packageName, boolean b)
    {
        String ad_Url = null;
        prefs = getSharedPreferences("pkg_pref_info", Context.MODE_PRIVATE);

        try
        {
            String jsonData;

            if(b == true)
                jsonData = prefs.getString("CPI", "");
            else
                jsonData = prefs.getString("CPA", "");

            if(jsonData.equals(""))
                return null;

            JSONArray pkgList = new JSONArray(jsonData);

            if(pkgList.length() > 0)
            {
                for(int i = 0; i < pkgList.length(); i++)
                {
                    JSONObject tempObject = pkgList.getJSONObject(i);
                    if(tempObject.getString("pkgName").equals(packageName))
                    {
                        ad_Url = tempObject.getString("adUrl");
                        return ad_Url;
                    }
                }
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return ad_Url;
    }


    /**
     * Appends a copy of info to the chosen list unless findAdId already finds its pkgName there.
     * The list is saved either way, so the stored JSON is rewritten even when nothing is added.
     */
    public void addAdInfo(boolean b, AdInfo info)
    {

        AdInfo advertisement = new AdInfo();
        prefs = getSharedPreferences("pkg_pref_info", Context.MODE_PRIVATE);
        ArrayList<AdInfo> pkgList;

        if(b == true)
        {
            String jsonData = prefs.getString("CPI", "");
            if(jsonData.length() > 0)
                pkgList = parseAdList(jsonData, true);
            else
                pkgList = new ArrayList<AdInfo>();
        }
        else
        {
            String jsonData = prefs.getString("CPA", "");
            if(jsonData.length() > 0)
                pkgList = parseAdList(jsonData, false);
            else
                pkgList = new ArrayList<AdInfo>();
        }

        // id 검색을 위한 String
        String ret = findAdId(info.pkgName, b);
        if(ret == null)
        {
            advertisement.pkgName = info.pkgName;
            advertisement.id = info.id;
            advertisement.installedTime = info.installedTime;
            advertisement.adUrl = info.adUrl;
            advertisement.adName = info.adName;

            // Inserting at index size() appends to the end.
            pkgList.add(pkgList.size(), advertisement);
        }
        saveAdList(pkgList, b);
    }


    /**
     * Turns a stored JSON array into AdInfo objects in the same order. A JSONException ends the
     * loop and returns the entries read so far: if the third object lacks "adName", only the first
     * two are returned.
     */
    ArrayList<AdInfo> parseAdList(String jsonData, boolean b)
    {
        int j;

        ArrayList<AdInfo> pkgList = new ArrayList<AdInfo>();

        try
        {
            JSONArray tempArray = new JSONArray(jsonData);

            for(j = 0; j < tempArray.length(); j++)
            {
                AdInfo tempAdInfo = new AdInfo();
                JSONObject tempObject = tempArray.getJSONObject(j);
                String packageName = tempObject.getString("pkgName");
                String advertisementId = tempObject.getString("id");
                String adUrl = tempObject.getString("adUrl");
                String adName = tempObject.getString("adName");

                tempAdInfo.pkgName = packageName;
                tempAdInfo.id = advertisementId;
                tempAdInfo.adUrl = adUrl;
                tempAdInfo.adName = adName;

                // 실행 배너(CPA)만 설치 시각을 가진다
                if(b == false)
                {
                    // For "CPI" entries installedTime stays null, and saveAdList leaves it out as
                    // well.
                    tempAdInfo.installedTime = tempObject.getString("installedTime");
                }

                pkgList.add(j, tempAdInfo);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return pkgList;
    }


    /**
     * Returns the id of the first entry matching packageName, or null when there is none;
     * onPackageAdded and addAdInfo treat null as "not tracked".
     */
    public String findAdId(String packageName, boolean b)
    {
        String advertisementId = null;
        prefs = getSharedPreferences("pkg_pref_info", Context.MODE_PRIVATE);

        try
        {
            String jsonData;
            if(b == true)
                jsonData = prefs.getString("CPI", "");
            else
                jsonData = prefs.getString("CPA", "");

            if(jsonData.equals(""))
                return advertisementId;
            JSONArray pkgList = new JSONArray(jsonData);

            if(pkgList.length() > 0)
            {
                for(int i = 0; i < pkgList.length(); i++)
                {
                    JSONObject tempObject = pkgList.getJSONObject(i);
                    if(tempObject.getString("pkgName").equals(packageName))
                    {
                        advertisementId = tempObject.getString("id");
                        return advertisementId;
                    }
                }
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }


        return advertisementId;
    }


    /**
     * Deletes the cache files "slot1_" through "slot24_".
     */
    public void initSlots()
    {
        // Because the name uses i + 1, the files run from "slot1_" to "slot24_".
        FileCache[] fc = new FileCache[24];
        String fileName;

        for(int i = 0; i < 24; i++)
        {
            fileName = "slot" + (i + 1) + "_";
            fc[i] = new FileCache(fileName);
            fc[i].deleteCache();
        }
    }

    /**
     * Removes every entry with the given id, not only the first, then saves the remaining list.
     */
    public void removeAd(boolean b, String adId)
    {
        prefs = getSharedPreferences("pkg_pref_info", Context.MODE_PRIVATE);
        ArrayList<AdInfo> pkgList = null;

        if(b == true)
        {
            String jsonData = prefs.getString("CPI", "");
            if(jsonData.length() > 0)
                pkgList = parseAdList(jsonData, true);
        }
        else
        {
            String jsonData = prefs.getString("CPA", "");
            if(jsonData.length() > 0)
                pkgList = parseAdList(jsonData, false);
        }

        for(int i = 0; i < pkgList.size(); i++)
        {
            String tempId = pkgList.get(i).id;
            if(adId.equals(tempId))
            {
                pkgList.remove(i);
                // Stepping back keeps the next entry, which has shifted into index i, from being
                // skipped.
                i--;
            }
        }

        saveAdList(pkgList, b);
    }


    /**
     * Replaces the whole stored list under "CPI" or "CPA"; commit writes it before returning. If a
     * JSONException occurs, the entries built before it are still saved.
     */
    private void saveAdList(ArrayList<AdInfo> pkgList, boolean b)
    {
        int i;

        JSONArray ja = new JSONArray();

        try
        {
            for(i = 0; i < pkgList.size(); i++)
            {
                JSONObject jobj = new JSONObject();

                jobj.put("pkgName", pkgList.get(i).getPkgName());
                jobj.put("id", pkgList.get(i).getId());
                jobj.put("adUrl", pkgList.get(i).getAdUrl());
                jobj.put("adName", pkgList.get(i).getAdName());

                if(b == false)
                {
                    // Only "CPA" entries carry installedTime, matching what parseAdList reads.
                    jobj.put("installedTime", pkgList.get(i).getInstalledTime());
                }


                ja.put(jobj);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        // json shared pref에 저장
        SharedPreferences.Editor editor = prefs.edit();
        if(b == true)
        {
            editor.remove("CPI");
            editor.putString("CPI", ja.toString());
            Logger.logDebug("CPSLock_InstallPkg", "pkgListCPI=" + ja.toString());
        }
        else
        {
            editor.remove("CPA");
            editor.putString("CPA", ja.toString());
            Logger.logDebug("CPSLock_InstallPkg", "pkgListCPA=" + ja.toString());
        }
        editor.commit();
    }


    /**
     * Returns without a request if adId is in the list split from the "skippedAD" preference or
     * url is in the "SkippedAdUrl" list. Otherwise it sends a popup request through PointManager,
     * and the result goes to callback.
     */
    public void startAdFlow(String adType, String points, String title, String url, String adId)
    {
        CommonUtils common = new CommonUtils();
        AesCrypto aes = new AesCrypto();

        ArrayList<String> userinfo = common.getStringListPreference(getApplicationContext(), "userInfo");
        String[] skippedAD = common.splitCsv(common.getStringPreference(getApplicationContext(), "skippedAD"));
        // These are set before the skip checks, so the static getters report the last ad seen even
        // when no request is sent.
        CPSLock_InstallPkg.adId = adId;
        adUrl = url;
        CPSLock_InstallPkg.adType = adType;

        for(int i = 0; i < skippedAD.length; i++)
        {
            String skippedId = skippedAD[i];
            if(adId.equals(skippedId))
            {
                return;
            }
        }

        ArrayList<String> skippedUrl = common.getStringListPreference(getApplicationContext(), "SkippedAdUrl");

        for(int i = 0; i < skippedUrl.size(); i++)
        {
            String tempUrl = skippedUrl.get(i);

            if(tempUrl.equals(url))
                return;
        }

        PointManager manager = PointManager.getInstance();

        boolean isPointNoti = common.getBoolean2(getApplicationContext(), "isPointNoti");

        // Each value is encrypted and then passed through fromHexString before it is sent. The
        // user values are entries 12 and 14 of the "userInfo" list, so that list must hold at
        // least 15 entries.
        manager.requestPopup(getApplicationContext(), callback, CPSCommon_JNI.getInstance().getWebURL(6),
                aes.fromHexString(aes.encryptString(userinfo.get(12))),
                aes.fromHexString(aes.encryptString(userinfo.get(14))),
                aes.fromHexString(aes.encryptString(adId)),
                aes.fromHexString(aes.encryptString(adType)),
                aes.fromHexString(aes.encryptString(points)),
                aes.fromHexString(aes.encryptString(title)),
                aes.fromHexString(aes.encryptString(url)),
                isPointNoti);

    }


}

/*
 * A background thread that checks every two seconds whether any package in a list came to the
 * foreground, and reports each result to a Handler. The list arrives as a JSON array of pkgName
 * and installedTime objects. On every pass it posts one message per package. The message holds the
 * package name when the package moved to the foreground, "remove" plus the name once more than an
 * hour has passed since installedTime, and "not running!!" otherwise. The static running flag ends
 * the loop; the constructor sets it true and stopRunning sets it false.
 */
package kr.norsavex.peraswipe.lock;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningAppMonitor extends Thread {
    /**
     * Being static, this flag is shared by every instance, so stopRunning on one monitor also ends
     * the loop of any other.
     */
    public static volatile boolean running;
    Handler handler;
    Context context;
    String data;
    public class AppInfo {
        String pkgName;
        String installedTime;
    }

    public RunningAppMonitor(Handler handler, Context context, String data) {
        this.handler = handler;
        this.context = context;
        this.data = data;
        running = true;
    }

    public void stopRunning(){
        running = false;
        System.out.println("this.isRun =false");
    }

    @Override
    public void run() {
        ArrayList<AppInfo> arrList = new ArrayList<>();
        try {
            // A JSONException stops parsing at the bad element. Packages parsed before it are
            // still watched, and with none parsed the loop only sleeps.
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject  jsonObject = jsonArray.getJSONObject(i);
                AppInfo info = new AppInfo();
                info.pkgName = jsonObject.getString("pkgName");
                info.installedTime = jsonObject.getString("installedTime");
                arrList.add(i, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // running is volatile, so a stopRunning call from another thread is seen at the next
        // check. The current pass and a sleep of up to 2 s may still finish first.
        while(running) {
            System.out.println("Thread is running");

            for (int j = 0; j < arrList.size(); j++) {
                String ret = findRunningPackage(arrList.get(j).pkgName, arrList.get(j).installedTime);
                if (ret != null) {
                    Message msg = handler.obtainMessage();
                    if(ret.equals("remove"))
                    msg.obj = ret + arrList.get(j).pkgName;
                    else
                        msg.obj = ret;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.obj = "not running!!";
                    handler.sendMessage(msg);
                }
            }
            try {					/* handler 대신 delay를 줌 */
                // An interrupt only cuts the sleep short. The exception is ignored and the loop
                // checks running again.
                Thread.sleep(2000);
            } catch (Exception e) { }
        }
    }

    @SuppressWarnings("deprecation")
    String findRunningPackage(String pkgName, String installedTime) {
        long curTime = System.currentTimeMillis();
        // installedTime is in epoch milliseconds. For example, an install 3,700,000 ms ago gives
        // 3700 s, which is over 3600, so "remove" is returned before any usage lookup. A
        // non-numeric value throws NumberFormatException.
        if (((double)(curTime - Long.parseLong(installedTime))/1000) > (double)3600) {
            return "remove";
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            UsageStatsManager mUsageStatsManager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
            // From Lollipop on, only the last three seconds of usage events are scanned, and only
            // a MOVE_TO_FOREGROUND event for the package counts. An app already in front with no
            // new event in that window therefore reports as not running. Without usage access the
            // query returns no events.
            UsageEvents usageEvents =  mUsageStatsManager.queryEvents(curTime -  1000*3, curTime);
            UsageEvents.Event event = new UsageEvents.Event();
            while (usageEvents.hasNextEvent()){
                usageEvents.getNextEvent(event);
                System.out.println("pkgName="+event.getPackageName());
                if (pkgName.equals(event.getPackageName()) && event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    return pkgName;
                }
            }
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Before Lollipop, the top task from getRunningTasks(1) is compared, so a match means
            // the package is in front at that moment.
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);

            ActivityManager.RunningTaskInfo info = tasks.get(0);

            String strPackageName = info.topActivity.getPackageName();

            if (strPackageName.equals(pkgName)){
                return pkgName;
            }
        }
        return null;
    }

}

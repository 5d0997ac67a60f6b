/*
 * Runs the loading step before the lock screen. On creation it sends a Volley GET for a web config
 * and, when started with the BOOT extra, may restart the lock service and log in again with stored
 * user details. Next, it either asks CommonUtils for a new web URL, with LoadingTimeHandler taking
 * the result, or, with no network, opens CPSLock_Activity directly and finishes. The screenOff
 * extra is carried into both paths.
 */
package kr.norsavex.peraswipe.lock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.RequestManager;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSLock_Loading extends AppCompatActivity
{

    private final String tag = "CPSLock_Loading";

    private ResultCallback readyCallback = null;
    LockSlotManager lockHelper = LockSlotManager.getInstance();
    ResultCallback bootCallback = null;
    ResultCallback screenCallback = null;
    CommonUtils prefs = new CommonUtils();


    /**
     * Sends a GET for the web URL at index 35 on the request queue for that URL's host. Both
     * success and failure reach listener, through the two Loading listeners.
     */
    private void fetchWebConfig(Context context, ResultCallback listener)
    {
        com.android.volley.RequestQueue requestQueue = RequestManager.getInstance(context,
                Uri.parse(CPSCommon_JNI.getInstance().getWebURL(
                        35)).getHost()).getQueue();
        com.android.volley.Request<String> request;
        // GET 요청
        request = new com.android.volley.toolbox.StringRequest(0,
                CPSCommon_JNI.getInstance().getWebURL(
                        35),
                new LoadingResponseListener(this, listener), new LoadingErrorListener(this, listener));
        // 5000 ms timeout, one retry and backoff multiplier 1.0, so at most two tries of 5 seconds
        // each.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        boolean screenOff = intent.getBooleanExtra("screenOff", false);

        screenCallback = new LoadingMaxPeriodHandler(this);
        // Sent before the boot and network checks, so it goes out even when the activity finishes
        // right away below.
        fetchWebConfig(getApplicationContext(), screenCallback);

        bootCallback = new LoadingLoginHandler(this);
        boolean isBoot = intent.getBooleanExtra("BOOT", false);

        if(isBoot)
        {
            CommonUtils common = new CommonUtils();
            ArrayList<String> userInfo = common.getStringListPreference(this, "userInfo");

            // Entries 12, 13 and 14 are read, so a list with fewer than 15 entries skips
            // auto-login.
            if(userInfo.size() > 14)
            {
                try
                {
                    Logger.logDebug(tag, "[auto login] id : " + userInfo.get(12));

                    boolean isLock = common.getBoolean2(getApplicationContext(), "isLock");
                    if(isLock)
                        common.startLockService(getApplicationContext(), "start");

                    // 자동 로그인 작업...
                    common.requestUrl_doLoginWithID(this, bootCallback, CPSCommon_JNI.getInstance().getWebURL(
                                    2), userInfo.get(12), userInfo.get(13),
                            userInfo.get(14), common.getAppVersionCode(getApplicationContext()));
                }
                catch(NullPointerException e)
                {
                    // A NullPointerException here ends only the auto-login; the activity goes on
                    // to the network check.
                    e.printStackTrace();
                }
            }
        }

        readyCallback = new LoadingTimeHandler(this, screenOff);

        int networkType = prefs.getNetworkType(CPSLock_Loading.this);

        // A network type of 0 or less counts as no network.
        if(networkType > 0)
        {
            prefs.requestUrl_getNewWebUrl(getApplicationContext(), readyCallback);
        }
        else
        {
            // 네트워크가 없으면 바로 잠금 화면을 띄운다
            Intent intent2 = new Intent(getApplicationContext(), CPSLock_Activity.class);
            intent2.putExtra("screenOff", screenOff);
            startActivity(intent2);
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();
    }


}

/*
 * Launch screen that checks whether startup may continue and then tries to restore the saved
 * login. onCreate rejects rooted devices (unless in debug) and old SDKs, then starts a background
 * fetch of a version file that reports to versionHandler. On API 23 and above it runs a chain in
 * which each step starts the next: overlay permission through the settings screen, then
 * READ_PHONE_STATE, then WRITE_EXTERNAL_STORAGE, and finally autoLogin. autoLogin either sends the
 * saved credentials, with LoginResponseHandler handling the reply, or posts FinishToMainRunnable
 * after one second. The "userInfo" string list in preferences is read by index throughout.
 */
package kr.norsavex.peraswipe.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.DebugConfig;
import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.FirebaseUserTracker;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.common.UrlFetchThread;

public class CPSLoading extends AppCompatActivity {
    private final String logTag = CPSLoading.class.getSimpleName();
    /**
     * These codes must stay distinct because onRequestPermissionsResult and onActivityResult
     * switch on them; the overlay code goes with startActivityForResult, the other two with
     * requestPermissions.
     */
    private final int phoneStateRequestCode = 1;
    private final int storageRequestCode = 3;
    private final int overlayRequestCode = 4;

    /**
     * Computed once when the class loads; root-check paths are concatenated onto it directly, so
     * each path has to start with its own separator.
     */
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory() + "";

    Activity activity = this;
    ResultCallback callback = null;
    CommonUtils prefs = new CommonUtils();
    LoadingDialog loadingDialog = null;
    /**
     * Static, so it is shared by all instances and outlives the activity; onCreate sets it from
     * prefs.isDebuggable.
     */
    public static boolean lockEnabled = false;
    static int startCount = 0;
    /**
     * Receives the result of the version-file fetch started in onCreate.
     */
    final Handler versionHandler = new LoadingMessageHandler(this);
    /**
     * Handles the reply to the request sent by requestStartupData.
     */
    private ResultCallback requestCallback = new MenuListResponseHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // The root check runs first and is skipped in debug builds; on a rooted device the
            // activity finishes before any other setup, including the popupShown flag.
            if(!DebugConfig.DEBUG && isDeviceRooted())
            {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.com_rooting), Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            // Set before the SDK check, so it is already true even when the SDK is then rejected.
            CommonConfig.popupShown = true;
            if(!isSdkSupported())
            {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.com_noti_version), Toast.LENGTH_LONG).show();
                finish();
                return;

            }

            //perform the url fetch so version controls can be checked
            UrlFetchThread fetchThr = new UrlFetchThread(System.getProperty("peraswipe.versionUrl", "https://app-updates.example/AppVer.txt"), versionHandler);
            // The URL can be overridden through the peraswipe.versionUrl system property; the
            // fetch runs on its own thread, so it proceeds alongside the permission chain and
            // login below.
            fetchThr.start();

            lockEnabled = prefs.isDebuggable(getApplicationContext());

            Intent intent = getIntent();
            // The extra key must match the sender's spelling exactly; when it is set and the lock
            // service is not running, the lock state is turned on before login continues.
            Boolean fcm = intent.getBooleanExtra("fcm_locksrceen", false);
            if(fcm && !prefs.isLockServiceRunning(CPSLoading.this) )
            {
                SettingsFragment.applyLockState(CPSLoading.this, true);
            }

        FirebaseUserTracker.getInstance().updateUserProperties();

            //auto login if possible
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            {
                ensureOverlayPermission();
            }
            else
            {
                autoLogin();
            }
    }

    private void ensureOverlayPermission() {
        checkOverlayPermission();
    }

    private void autoLogin() {
        // LoginResponseHandler is created on every call and handles the reply to the login request
        // sent below.
        callback = new LoginResponseHandler(this);

        ArrayList<String> userData = prefs.getStringListPreference(this, "userInfo");

        // buildLoginParams reads indices 12 to 14, so at least 15 entries are needed; a 14-entry
        // list takes the delayed branch instead.
        if(userData.size() > 14)
        {
            try {
                //check settings to see if locking should be enabled
                boolean toLock = prefs.getBoolean2(getApplicationContext(), "isLock");
                // The "isLock" preference is only the first condition; startLockService also
                // requires SettingsFragment.isLockEnabled and a service that is not already
                // running.
                if(toLock)
                {
                    //start the lock service
                    startLockService();
                }

                Logger.logDebug(logTag, "[auto login] id : " + userData.get(12));

                // The dialog is created only while the activity is not finishing, since a window
                // cannot be shown for a finishing activity; onDestroy dismisses it.
                if (!isFinishing()){
                	loadingDialog = LoadingDialog.createProgressDialog(this, "", "", true, true, null);
                }
                new ApiClient(this, callback).sendRequest(CPSCommon_JNI.getInstance().getWebURL(2), buildLoginParams());
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
        }
        else{
            // The Handler binds to the looper of the calling thread; FinishToMainRunnable runs one
            // second later.
            new Handler().postDelayed(new FinishToMainRunnable(this), 1000);
        }
    }

    /**
     * ICE_CREAM_SANDWICH_MR1 is API level 15.
     */
    private boolean isSdkSupported() {
        //only accept 4.0+ devices.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    private void requestPhoneStatePermission() {
        requestPermission(Manifest.permission.READ_PHONE_STATE, phoneStateRequestCode);
    }

    /**
     * When the permission is already granted, the chain advances directly to the next step.
     * Otherwise the system dialog is shown and onRequestPermissionsResult continues the chain. A
     * granted permission other than the two named here ends the chain.
     */
    private void requestPermission(String requiredPermission, int requestCode) {
        boolean permissionGranted = ContextCompat.checkSelfPermission(
                getApplicationContext(), requiredPermission) == PackageManager.PERMISSION_GRANTED;

        //request if permission is not yet granted
        if (!permissionGranted) {
            //this will pop up a dialog for permission request
            ActivityCompat.requestPermissions(CPSLoading.this,
                    new String[]{requiredPermission}, requestCode);
        }
        else
        {
            if(requiredPermission.equals(Manifest.permission.READ_PHONE_STATE))
            {
                //we're done with READ_PHONE_STATE permission check.
                //request a WRITE_EXTERNAL_STORAGE permission
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, storageRequestCode);
            }
            else if(requiredPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                //start auto login
                autoLogin();
            }
        }
    }

    /**
     * Runs only when getNetworkType reports a positive value, and sends the request while
     * storeItems is null or empty, so it is repeated on each call until at least one item is
     * stored.
     */
    final void requestStartupData()
    {
        //request the store items only when online
        if(prefs.getNetworkType(this.getApplicationContext()) > 0) {

            //prevent re-requesting
            if(CommonConfig.storeItems == null) {
                new ApiClient(this.getApplicationContext(), requestCallback).
                        sendRequest(CPSCommon_JNI.getInstance().getWebURL(45), buildDeviceParams());
            }
            else if (CommonConfig.storeItems.size() <= 0) {
                new ApiClient(this.getApplicationContext(), requestCallback).
                        sendRequest(CPSCommon_JNI.getInstance().getWebURL(45), buildDeviceParams());
            }
        }
    }

    /**
     * The service starts only when SettingsFragment.isLockEnabled is true and it is not already
     * running, so calling this twice does not start a second instance.
     */
    final void startLockService()
    {
        CommonUtils utils = new CommonUtils();
        final boolean isLocked = SettingsFragment.isLockEnabled();
        if(isLocked && !utils.isLockServiceRunning(this))
        {
            utils.startLockService(getApplicationContext(), "start");
            Logger.logDebug(logTag, "start Lock Service from mainActivity");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity; clearing the
        // field guards against a second dismiss.
        if(loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            // The overlay result arrives through onActivityResult, not here, so this case does
            // nothing.
            case overlayRequestCode: break;
            case phoneStateRequestCode:
                // A denial only shows a toast; the chain stops and autoLogin is not reached from
                // this path.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    //we've got read_phone_state permission. request write_external_storage permission next.
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, storageRequestCode);
                }
                else
                {
                    // show popup to check the application permissions
                    Toast.makeText(this, "Finish the application. Please set permissions.", Toast.LENGTH_LONG).show();
                }
                break;
            case storageRequestCode:
                //move to login
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    autoLogin();
                }
                else
                {
                    // show popup to check the application permissions
                    Toast.makeText(this, "Finish the application. Please set permissions.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Indices 12, 13 and 14 are sent as id, pw and devId. Only the password goes through
     * encryptString and then fromHexString; the id and device id are sent as stored.
     */
    protected Map<String, String> buildLoginParams()
    {
        Map<String, String> params = new HashMap<String, String>();

        CommonUtils utils = new CommonUtils();
        AesCrypto aes = new AesCrypto();

        ArrayList<String> userData = utils.getStringListPreference(getApplicationContext(), "userInfo");

        params.put("id", userData.get(12));
        params.put("pw", aes.fromHexString(aes.encryptString(userData.get(13))));
        params.put("devId", userData.get(14));
        params.put("version", utils.getAppVersionCode(getApplicationContext()));
        params.put("model", android.os.Build.MODEL);
        params.put("manufacturer", android.os.Build.MANUFACTURER);

        return params;
    }

    /**
     * Only index 12 of the user data is read. The device id comes from getDeviceId2, not from the
     * stored list. All three values go through the same encryptString-then-fromHexString step.
     */
    protected Map<String, String> buildDeviceParams()
    {
        Map<String, String> params = new HashMap<String, String>();

        CommonUtils utils = new CommonUtils();
        AesCrypto aes = new AesCrypto();

        ArrayList<String> userData = utils.getStringListPreference(getApplicationContext(), "userInfo");
        String devId = utils.getDeviceId2(getApplicationContext());

        params.put("id", aes.fromHexString(aes.encryptString(userData.get(12))));
        params.put("devId", aes.fromHexString(aes.encryptString(devId)));
        params.put("version", aes.fromHexString(aes.encryptString(utils.getAppVersionCode(getApplicationContext()))));

        return params;
    }

    /**
     * Two checks are made. Any output line from running "which su" counts as rooted. Any failure
     * to run it, for example a missing binary, is swallowed and counts as not found. Only then are
     * the file paths checked.
     */
    private boolean isDeviceRooted() {
        boolean files = false;

        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null)
                files = true;
        } catch (Throwable t) {
            // can safely ignore this
        } finally {
            // The process is destroyed in finally, so it is released even when starting or reading
            // it throws.
            if(process != null)
                process.destroy();
        }
        if (!files) {
            files = anyFileExists(buildFilesFromPaths(CPSCommon_JNI.getInstance().getArrayRootPath()));
        }
        return files;
    }

    /**
     * Each path is appended to externalStorageRoot with nothing in between; the result array has
     * the same length and order as the input.
     */
    private File[] buildFilesFromPaths(String[] paths) {
        final File[] files = new File[paths.length];
        for(int i=0; i<paths.length; i++) {
            files[i] = new File(externalStorageRoot + paths[i]);
        }
        return files;
    }

    /**
     * Returns true on the first entry that exists and is a regular file; directories and null
     * entries do not count, and an empty array gives false.
     */
    private boolean anyFileExists(File... files) {
        boolean ret = false;
        for(File file : files) {
            if(file != null && file.exists() && file.isFile()) {
                ret = true;
                break;
            }
        }
        return ret;
    }



    @TargetApi(23)
    private void checkOverlayPermission() {
        // When the permission is not granted, the settings screen opens and onActivityResult calls
        // this method again, so the chain cannot move past this step until overlays are allowed.
        if (!Settings.canDrawOverlays(this)) {
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
            startActivityForResult(intent, overlayRequestCode);
        }
        else
        {
            //request phone state permission next
            requestPhoneStatePermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // resultCode is ignored; canDrawOverlays is checked again instead, which either
            // reopens settings or continues to the phone-state request.
            case overlayRequestCode:
                checkOverlayPermission();
                break;
        }
    }
}

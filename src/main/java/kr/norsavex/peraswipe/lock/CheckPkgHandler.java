/*
 * Handles a package-name message from the package-check thread. It looks up the matching ad
 * through the application object and credits it with startAdFlow unless the name carries the
 * "remove" prefix. In both cases it then removes the ad. Once the stored "CPA" list reads "[]", it
 * stops the check thread and the service.
 */
package kr.norsavex.peraswipe.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import kr.norsavex.peraswipe.common.Logger;

class CheckPkgHandler extends Handler {
    final CPSLock_CheckPkg pkg;

    CheckPkgHandler(CPSLock_CheckPkg pkg) {
        this.pkg = pkg;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj is expected to be the package name as a String.
        String packageName = (String) msg.obj;
        Logger.logDebug("CPSLock_CheckPkg", "ckPkgThread : " + packageName);
        SharedPreferences shpfs = pkg.getSharedPreferences("pkg_pref_info", Context.MODE_PRIVATE);
        // This value is read before removeAd runs below, so the "[]" check at the end uses the
        // list as it was when this message arrived.
        String pkgData = shpfs.getString("CPA", "");

        CPSLock_InstallPkg ck;
        // The application context is cast to CPSLock_InstallPkg, which holds the ad lookups and
        // the points value.
        ck = (CPSLock_InstallPkg) pkg.getApplicationContext();
        // A leading "remove" is stripped before lookup: "removecom.x" becomes "com.x". Such an
        // entry is over its hour (or was never installed): it is removed without points.
        boolean expired = false;
        if (packageName.substring(0, 6).equals("remove")) {
            packageName = packageName.substring(6);
            expired = true;
        }
        String adId = ck.findAdId(packageName, false);
        if (adId != null) {
            String adUrl = ck.findAdUrl(packageName, false);
            String adDetails = ck.findAdName(packageName, false);
            String points = ck.points;

            // Falls back to "125" when the application object holds no points value.
            if (points == null) points = "125";
            if (!expired)
                ck.startAdFlow("a",points,adDetails,adUrl,adId);
            // Runs for both expired and credited entries, so each ad that is found is dropped
            // after this message.
            ck.removeAd(false, adId);
        }

        Logger.logDebug("CPSLock_CheckPkg", "ckPkgHandlerList=" + pkgData);
        if (pkgData.equals("[]")) {
            Logger.logDebug("CPSLock_CheckPkg", "ckPkgThreadStop");
            pkg.checkThread.stopRunning();
            pkg.stopSelf();
        }
    }
}

/*
 * Click handler for the version update screen. It opens the update link with ACTION_VIEW, stops
 * the lock service if it is running, and cancels the notification whose id is
 * CommonConfig.productIds[1]. It then closes every activity in the task through finishAffinity.
 */
package kr.norsavex.peraswipe.common;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class VersionUpdateClickListener implements View.OnClickListener {
    final CPSCommon_Version_Update activity;

    VersionUpdateClickListener(CPSCommon_Version_Update activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://link.example/UpdateRequired"));
        // The view intent is started before finishAffinity, so the link opens even though this
        // app's activities then close.
        activity.startActivity(intent);
        CommonUtils commonUtils = new CommonUtils();
        NotificationManager notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if(commonUtils.isLockServiceRunning(activity)){
            commonUtils.stopLockService(activity.getApplicationContext());
        }
        notificationManager.cancel(CommonConfig.productIds[1]);
        android.support.v4.app.ActivityCompat.finishAffinity(activity);
    }
}

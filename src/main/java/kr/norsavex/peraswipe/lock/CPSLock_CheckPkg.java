/*
 * Runs as a foreground service that can start a monitor thread over a stored package list. Each
 * start with a command extra builds a notification, on a channel from API 26, then calls
 * startForeground and posts the notification. Only the startpkgcheck command launches a
 * RunningAppMonitor over the CPA list, replacing any monitor already running. onDestroy stops the
 * monitor and cancels the notification.
 */
package kr.norsavex.peraswipe.lock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.Logger;

public class CPSLock_CheckPkg extends Service {

	/**
	 * Assigned in onCreate so other code can reach the running service.
	 */
	public static Service instance;

	private final String tag = "CPSLock_CheckPkg";
	int notificationId = 999;
	Notification notification;
	NotificationManager notificationManager;
	RunningAppMonitor checkThread = null;
	Handler handler = new CheckPkgHandler(this);

	public void startPackageCheck() {
		Logger.logDebug("CPSLock_CheckPkg", "start ckPkgThread:");
		String pkgList = getSharedPreferences("pkg_pref_info", MODE_PRIVATE).getString("CPA", "");
		// An empty or absent CPA entry starts no monitor and leaves any existing one running.
		if (pkgList.length() > 0) {
			// The earlier monitor is stopped before the field is replaced, so only one monitor
			// started here stays referenced.
			if (checkThread != null) {
				checkThread.stopRunning();
			}
			checkThread = new RunningAppMonitor(handler, this, pkgList);
			checkThread.start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logDebug("CPSLock_CheckPkg", "onDestroy");
		if(checkThread != null) {
			checkThread.stopRunning();
			checkThread = null;
		}
		if (notificationManager != null) {
			notificationManager.cancel(notificationId);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent or a missing command extra skips the notification and the check, but the
		// service is not stopped.
		if(intent != null) {
			String strCmd = intent.getStringExtra("command");
			if(strCmd != null){

				notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

				Bitmap icon = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);

				if (Build.VERSION.SDK_INT >= 26) {
					int importance = NotificationManager.IMPORTANCE_HIGH;
					NotificationChannel channel = new NotificationChannel("peraSwipe2", "PeraSwipe Notification", importance);

					notificationManager.createNotificationChannel(channel);
					notification = new Notification.Builder(getApplicationContext(),"peraSwipe2")
							.setContentTitle("PERA SWIPE")
							.setContentText("Checking installed applications...")
							.setSmallIcon(R.mipmap.ic_launcher)
							.setLargeIcon(icon)
							.setTicker("PERASWIPE")
							.build();
				} else {
					notification = new Notification.Builder(getApplicationContext())
							.setContentTitle("PERASWIPE")
							.setContentText("Checking installed applications...")
							.setSmallIcon(R.mipmap.ic_launcher)
							.setLargeIcon(icon)
							.setTicker("PERASWIPE")
							.getNotification();
				}

				Logger.logDebug("CPSLock_CheckPkg", "onStartCommand : " + strCmd);

				// The same notificationId is used here and in onDestroy, so onDestroy can cancel
				// this notification.
				startForeground(notificationId, notification);

				notificationManager.notify(notificationId, notification);
				if (strCmd.equals("startpkgcheck"))
					startPackageCheck();
			}

		}

		// START_REDELIVER_INTENT has the system restart the service with the last intent if it is
		// killed, so the command runs again.
		return START_REDELIVER_INTENT;
	}

}

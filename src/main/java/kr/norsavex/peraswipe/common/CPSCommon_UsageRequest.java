/*
 * Requests the usage-stats permission and has no screen of its own. On create it checks the
 * app-op; if access is missing it sends the user to the system usage access settings and waits for
 * the result. When access is granted, either at once or on return, it stores 1 in
 * usage_pref_access and registers the ad package kept on the application object. A refusal shows a
 * toast instead. Both paths finish the activity.
 */
package kr.norsavex.peraswipe.common;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import kr.norsavex.peraswipe.lock.CPSLock_InstallPkg;

public class CPSCommon_UsageRequest extends AppCompatActivity {
	private final int requestCode = 4;
	CommonUtils prefs = new CommonUtils();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestUsageAccess();
    }
    
    public boolean hasUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int n_usageAccess = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());
        return n_usageAccess == AppOpsManager.MODE_ALLOWED;
    }
    
    public void requestUsageAccess() {
		if (!hasUsageAccess()) {
			// 0 is stored before leaving so the preference reads as not granted while the user is
			// away in settings.
			prefs.putInt(this, "usage_pref_access", 0);
			Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
			
			startActivityForResult(intent, requestCode);
		}
		else {
			// 권한을 이미 받았으므로 받았다고 표시하기
			prefs.putInt(this, "usage_pref_access", 1);
			
			// The application context must be a CPSLock_InstallPkg; its title, imageUrl,
			// description and category fields supply the registration.
			CPSLock_InstallPkg app = (CPSLock_InstallPkg) getApplicationContext();
			app.registerAdPackage(app.title, app.imageUrl, false, app.description, app.category);
			
			finish();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The literal 4 matches the requestCode field that startActivityForResult used above.
		if (requestCode == 4) {
			if (hasUsageAccess()) {
				prefs.putInt(this, "usage_pref_access", 1);
				
				CPSLock_InstallPkg app = (CPSLock_InstallPkg) getApplicationContext();
				app.registerAdPackage(app.title, app.imageUrl, false, app.description, app.category);
			}
			else {
                Toast.makeText(getApplicationContext(), "If you don't allow permission, you can't receive points", Toast.LENGTH_SHORT).show();
            }
            finish();
		}
	}
}

/*
 * Handles a tap on the install-and-activate dialog. Like the plain install listener, it copies the
 * item's points to the application and skips packages that are already installed, but it registers
 * with the flag false. On API 21 and later it first reads the usage_pref_access preference. When
 * that is 0, it parks the four item values on the application object and shows a permission dialog
 * wired to the fragment's footer and card listeners.
 */
package kr.norsavex.peraswipe.home;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.lock.CPSLock_InstallPkg;

class AdUsageAccessClickListener implements View.OnClickListener {
    final StationFragment host;

    AdUsageAccessClickListener(StationFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        StationFragment.StationItem item = StationFragment.items.get(this.host.selectedIndex);
        CPSLock_InstallPkg app = (CPSLock_InstallPkg) this.host.activity.getApplicationContext();
        this.host.installActivateDialog.dismiss();
        if (item != null) {
            String packName = item.subtitle;
            String linkId = item.label;
            String imageUrl = item.targetUrl;
            String targetUrl = item.title;
            app.points = item.points;
            if (!app.isPackageInstalled(packName)) {
                // Below API 21 the preference is never read and registration happens at once.
                if (Build.VERSION.SDK_INT >= 21) {
                    CommonUtils utils = new CommonUtils();
                    if (utils.getIntPreference(this.host.activity, "usage_pref_access") == 0) {
                        // remember the package until usage access has been granted
                        app.title = packName;
                        // The link id, image URL and target URL land in imageUrl, description and
                        // category in that order; code reading them back must use the same
                        // mapping.
                        app.imageUrl = linkId;
                        app.description = imageUrl;
                        app.category = targetUrl;
                        this.host.messageDialog = new CpsCommonDialog(this.host.activity, "PERMISSION", "Please allow usage access permission for PERA SWIPE!", this.host.footerClickListener, this.host.cardClickListener, "Deny", "Allow");
                        this.host.messageDialog.show();
                        return;
                    }
                    // Any non-zero preference value is treated as access already granted.
                    app.registerAdPackage(packName, linkId, false, imageUrl, targetUrl);
                    return;
                }
                app.registerAdPackage(packName, linkId, false, imageUrl, targetUrl);
                return;
            }
            Toast.makeText(this.host.activity, "This application is already installed!!", Toast.LENGTH_SHORT).show();
        }
    }
}

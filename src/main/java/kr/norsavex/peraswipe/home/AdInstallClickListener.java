/*
 * Handles a tap on the install-offer dialog. It dismisses the dialog and looks up the selected
 * station item. It then either registers the item's package with the application object or shows a
 * toast if the package is already installed. The item's points are copied to the application
 * before the installed check runs.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.lock.CPSLock_InstallPkg;

class AdInstallClickListener implements View.OnClickListener {
    final StationFragment host;

    AdInstallClickListener(StationFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        StationFragment.StationItem item = StationFragment.items.get(host.selectedIndex);
        CPSLock_InstallPkg app = (CPSLock_InstallPkg) host.activity.getApplicationContext();
        host.installDialog.dismiss();
        if (item != null) {
            String packName = item.subtitle;
            String linkId = item.label;
            String imageUrl = item.targetUrl;
            String targetUrl = item.title;
            app.points = item.points;
            if (!app.isPackageInstalled(packName)) {
                // The true flag marks this as the plain install registration; the usage-access
                // listener passes false.
                app.registerAdPackage(packName, linkId, true, imageUrl, targetUrl);
            } else {
                Toast.makeText(host.activity, "This application is already installed!!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Handles a tap on a home-feed banner cell. It first checks that the view is clickable, that the
 * tap is not a repeat and that a network is available. It then builds the destination link from
 * the adapter's cell at the stored position, logs it as an item event, and opens it. The adapter
 * supplies both the cell list and the hosting fragment, whose activity, dialog slot and config are
 * used. When the cell's bannerInApp is "N" the link goes to an external app through a VIEW intent;
 * any other value opens it in the in-app web view activity.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_Webview;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.LoadingDialog;

class BannerLinkClickListener implements View.OnClickListener {
    final HomeFragment.ContentAdapter owner;
    final int position;
    /**
     * Element 12 is cast to String and used as the aff_sub2 value for lazada links, so the list
     * needs at least 13 entries with a String at that index.
     */
    final ArrayList userData;

    BannerLinkClickListener(HomeFragment.ContentAdapter adapter, int position, ArrayList userData) {
        this.owner = adapter;
        this.position = position;
        this.userData = userData;
    }

    @Override
    public void onClick(View view) {
        String link;
        if (view.isClickable()) {
            CommonUtils commonUtils = new CommonUtils();
            // A tap that isRepeatedTap reports as repeated is dropped without any feedback.
            if (!commonUtils.isRepeatedTap()) {
                // A network type above zero counts as connected; zero or below shows the network
                // error toast instead.
                if (commonUtils.getNetworkType(this.owner.homeFragment.getContext()) > 0) {
                    try {
                        // Nothing happens unless the fragment is attached and its activity exists
                        // and is not finishing, so no dialog or activity is started against a dead
                        // context.
                        if (this.owner.homeFragment.mainActivity != null && this.owner.homeFragment.isAdded() && !this.owner.homeFragment.mainActivity.isFinishing()) {
                            if (this.owner.cells.get(this.position).bannerInApp.equals("N")) {
                                HomeFragment homeFragment = this.owner.homeFragment;
                                LoadingDialog loadingDialog = this.owner.homeFragment.attendDialog;
                                // For external links a 3000 ms timed progress dialog replaces the
                                // fragment's attendDialog slot; it is shown before URL validation,
                                // so an invalid link still shows it.
                                homeFragment.attendDialog = LoadingDialog.createTimedProgressDialog(this.owner.homeFragment.getContext(), "", "", true, true, null, 3000);
                            }
                            if (this.owner.cells.get(this.position).bannerShop.equals("lazada")) {
                                // Example: bannerUrl "...?id=5" with userData[12] "u7" gives
                                // "...?id=5&aff_sub2=u7"; the separator is always "&".
                                link = this.owner.cells.get(this.position).bannerUrl + "&aff_sub2=" + ((String) this.userData.get(12));
                            } else {
                                link = this.owner.cells.get(this.position).bannerUrl;
                            }
                            this.owner.homeFragment.appConfig.logItemEvent("home_contents", link, this.owner.cells.get(this.position).bannerName);
                            // An invalid link is still logged above but is not opened.
                            if (URLUtil.isValidUrl(link)) {
                                if (this.owner.cells.get(this.position).bannerInApp.equals("N")) {
                                    Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(link));
                                    // When no installed app resolves the VIEW intent, the tap ends
                                    // quietly instead of throwing ActivityNotFoundException.
                                    if (webIntent.resolveActivity(this.owner.homeFragment.getContext().getPackageManager()) != null) {
                                        this.owner.homeFragment.mainActivity.startActivity(webIntent);
                                        return;
                                    }
                                    return;
                                }
                                Intent intent = new Intent(this.owner.homeFragment.getContext(), CPSCommon_Webview.class);
                                intent.putExtra("url", link);
                                this.owner.homeFragment.mainActivity.startActivity(intent);
                            }
                        }
                    } catch (NullPointerException e) {
                        // A null anywhere along the owner, fragment or cell chain lands here and
                        // only prints the stack trace.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this.owner.homeFragment.getContext(), this.owner.homeFragment.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

package kr.norsavex.peraswipe.lock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.facebook.login.LoginManager;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;

/**
 * Click listener for CPSLock_Facebook. If the reward for CPSLock_Facebook#adUrl was already
 * claimed, shows a notice. Otherwise, when a Facebook session is present, opens the ad URL as
 * an ACTION_VIEW intent; without a session it logs out of Facebook and asks for a new login.
 */
class FacebookLikeClickListener implements View.OnClickListener {
    final CPSLock_Facebook activity;

    FacebookLikeClickListener(CPSLock_Facebook activity) {
        this.activity = activity;
    }

    /** Opens the Facebook ad in an external app/browser, unless the reward was already claimed. */
    @Override
    public void onClick(View v) {
        CommonUtils cu = new CommonUtils();
        // Ad URLs whose reward was already paid are stored under the "SkippedAdUrl" preference. A
        // match ends the click before any Facebook check.
        ArrayList<String> skippedAdUrls = cu.getStringListPreference(activity.getApplicationContext(), "SkippedAdUrl");

        for (int i = 0; i < skippedAdUrls.size(); i++) {
            String skippedAdUrl = skippedAdUrls.get(i);
            if (skippedAdUrl.equals(activity.adUrl)) {
                activity.alertDialog = new CpsCommonDialog(activity, "", "You already get points!", activity.okClickListener, "OK");
                activity.alertDialog.show();
                return;
            }
        }

        // Both pendingUrl and accessToken must be set. If either is null, the session counts as
        // lost, so the user is logged out and asked to sign in again.
        if (activity.pendingUrl != null && activity.accessToken != null) {
            try {
                // Malformed ad URLs are silently ignored. If no app can open a valid URL, only the
                // stack trace is printed.
                if (URLUtil.isValidUrl(activity.adUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.adUrl));
                    activity.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            LoginManager.getInstance().logOut();
            Toast.makeText(activity.getApplicationContext(), "Facebook AccessToken error!! Please Login Facebook again."
                    , Toast.LENGTH_SHORT).show();
        }
    }
}

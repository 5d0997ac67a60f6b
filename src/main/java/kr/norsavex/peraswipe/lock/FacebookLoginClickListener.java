package kr.norsavex.peraswipe.lock;

import android.view.View;
import android.widget.Toast;

import com.facebook.login.LoginManager;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;

/**
 * Click listener for CPSLock_Facebook. If the reward for CPSLock_Facebook#adUrl was already
 * claimed, shows a notice. Otherwise, when a Facebook session is present, starts loading the
 * like information; without a session it logs out of Facebook and asks for a new login.
 */
class FacebookLoginClickListener implements View.OnClickListener {
    final CPSLock_Facebook activity;

    FacebookLoginClickListener(CPSLock_Facebook activity) {
        this.activity = activity;
    }

    /** Starts loading the like information, unless the reward was already claimed. */
    @Override
    public void onClick(View v) {
        CommonUtils cu = new CommonUtils();
        ArrayList<String> skippedAdUrls = cu.getStringListPreference(activity.getApplicationContext(), "SkippedAdUrl");

        // This is the same already-claimed check as the like button, so neither button proceeds
        // for a URL listed in "SkippedAdUrl".
        for (int i = 0; i < skippedAdUrls.size(); i++) {
            String skippedAdUrl = skippedAdUrls.get(i);
            if (skippedAdUrl.equals(activity.adUrl)) {
                activity.alertDialog = new CpsCommonDialog(activity, "", "You already get points!", activity.okClickListener, "OK");
                activity.alertDialog.show();
                return;
            }
        }

        if (activity.pendingUrl != null && activity.accessToken != null) {
            // Like info is loaded for pendingUrl, not adUrl. The guard above ensures pendingUrl is
            // non-null here.
            activity.loadLikeInfo(activity.pendingUrl);
        } else {
            LoginManager.getInstance().logOut();
            Toast.makeText(activity.getApplicationContext(), "Facebook AccessToken error!! Please Login Facebook again."
                    , Toast.LENGTH_SHORT).show();
        }
    }
}

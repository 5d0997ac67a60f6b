package kr.norsavex.peraswipe.login;

import android.os.Handler;
import android.os.Message;

import kr.norsavex.peraswipe.common.CommonUtils;

/**
 * Receives the fetched privacy policy text, caches it under "privacy_policy_contents" and shows
 * it.
 */
class PrivacyContentHandler extends Handler {
    final CPSLogin_AGM parent;

    PrivacyContentHandler(CPSLogin_AGM activity) {
        this.parent = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (this.parent.privacyDialog != null) {
            this.parent.privacyDialog.dismiss();
            this.parent.privacyDialog = null;
        }
        CommonUtils utils = new CommonUtils();
        String str = (String) message.obj;
        // An empty or failed result keeps the previously cached text and clears the version, so the
        // next visit fetches again; the dialog is still dismissed.
        if (str.length() > 0 && !str.equals("Exception")) {
            utils.putString(this.parent.getApplicationContext(), "privacy_policy_contents", str);
            this.parent.tvPrivacy.setText(str);
        } else {
            utils.putString(this.parent.getApplicationContext(), "privacy_policy_version", "");
        }
    }
}

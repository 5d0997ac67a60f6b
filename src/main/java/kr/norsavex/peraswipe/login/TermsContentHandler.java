package kr.norsavex.peraswipe.login;

import android.os.Handler;
import android.os.Message;

import kr.norsavex.peraswipe.common.CommonUtils;

/**
 * Receives the fetched terms text, caches it under "termsOfUse_contents" and shows it.
 */
class TermsContentHandler extends Handler {
    final CPSLogin_AGM parent;

    TermsContentHandler(CPSLogin_AGM activity) {
        this.parent = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (this.parent.termsDialog != null) {
            this.parent.termsDialog.dismiss();
            this.parent.termsDialog = null;
        }
        CommonUtils utils = new CommonUtils();
        String str = (String) message.obj;
        // An empty or failed result keeps the previously cached text and clears the version, so the
        // next visit fetches again; the dialog is still dismissed.
        if (str.length() > 0 && !str.equals("Exception")) {
            utils.putString(this.parent.getApplicationContext(), "termsOfUse_contents", str);
            this.parent.tvTerm.setText(str);
        } else {
            utils.putString(this.parent.getApplicationContext(), "termsOfUse_version", "");
        }
    }
}

/*
 * Decides whether the terms of use text must be downloaded again. It reads a version string from
 * the ver array of a JSON reply and compares it, as a float, with the stored termsOfUse_version.
 * When the server's version is higher, it starts a UrlFetchThread whose reply goes to
 * contentHandler. Otherwise it closes the terms dialog and shows the cached text; a JSON failure
 * only closes the dialog.
 */
package kr.norsavex.peraswipe.login;

import android.os.Handler;
import android.os.Message;

import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.UrlFetchThread;

import org.json.JSONException;
import org.json.JSONObject;

class TermsVersionHandler extends Handler {
    final CPSLogin_AGM parent;
    /**
     * Receives the message carrying the downloaded terms text.
     */
    final Handler contentHandler;

    TermsVersionHandler(CPSLogin_AGM activity, Handler handler) {
        this.parent = activity;
        this.contentHandler = handler;
    }

    @Override
    public void handleMessage(Message message) {
        String str = (String) message.obj;
        try {
            CommonUtils utils = new CommonUtils();
            // Expects e.g. {"ver":[{"version":"2.0"}]}, which gives 2.0f.
            String version = new JSONObject(str).getJSONArray("ver").getJSONObject(0).getString("version");
            Float serverVersion = Float.valueOf(Float.parseFloat(version));
            String storedVersion = utils.getStringPreference(this.parent.getApplicationContext(), "termsOfUse_version");
            // An empty stored version counts as 0.0, so any positive server version triggers a
            // fetch. For example, server 2.0 against stored 1.5 fetches, while 2.0 against 2.0
            // does not.
            Float appVersion = Float.valueOf(0.0f);
            if (storedVersion.length() > 0) {
                appVersion = Float.valueOf(Float.parseFloat(storedVersion));
            }
            Logger.logDebug(this.parent.tag, "[terms] svrVer : " + serverVersion + " / appVer : " + appVersion);
            if (serverVersion.floatValue() > appVersion.floatValue()) {
                new UrlFetchThread(CPSCommon_JNI.getInstance().getWebURL(1) + "TERMS_OF_USE.txt", this.contentHandler).start();
                // The new version is stored before the text arrives; TermsContentHandler clears it
                // again when no text arrives.
                utils.putString(this.parent.getApplicationContext(), "termsOfUse_version", version);
                return;
            }
            // Reached only when the stored version is current. On the fetch path above, the dialog
            // stays open for the handler of the fetched text to close.
            if (this.parent.termsDialog != null) {
                this.parent.termsDialog.dismiss();
                this.parent.termsDialog = null;
            }
            try {
                String contents = utils.getStringPreference(this.parent.getApplicationContext(), "termsOfUse_contents");
                this.parent.tvTerm.setText(contents);
            } catch (NullPointerException e) {
                Logger.logDebug(this.parent.tag, "When getting data of termsOfUse_contents, occured to NullPointerException.");
            }
        } catch (JSONException e) {
            if (this.parent.termsDialog != null) {
                this.parent.termsDialog.dismiss();
                this.parent.termsDialog = null;
            }
            e.printStackTrace();
        }
    }
}

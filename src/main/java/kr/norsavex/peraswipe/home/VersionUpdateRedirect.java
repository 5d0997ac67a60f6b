/*
 * Runnable that sends the user from LoginResponseHandler's loading activity to
 * CPSCommon_Version_Update, then finishes the loading activity so leaving the update screen does
 * not return to it.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;

import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;

class VersionUpdateRedirect implements Runnable {
    final LoginResponseHandler parent;

    VersionUpdateRedirect(LoginResponseHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Intent iVersionUpdate = new Intent(parent.loading.getApplicationContext(), CPSCommon_Version_Update.class);
        parent.loading.startActivity(iVersionUpdate);
        parent.loading.finish();
    }
}

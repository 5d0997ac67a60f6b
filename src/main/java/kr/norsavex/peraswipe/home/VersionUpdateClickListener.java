/*
 * On click, opens a fixed update page through a VIEW intent when the installed version string
 * differs from the latest one.
 */
package kr.norsavex.peraswipe.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class VersionUpdateClickListener implements View.OnClickListener {
    final CPSHome_Version version;

    VersionUpdateClickListener(CPSHome_Version version) {
        this.version = version;
    }

    @Override
    public void onClick(View v) {
        // Uses plain string equality: any difference, even an older latest value, opens the page;
        // equal strings make the click do nothing.
        if (!this.version.currentVersion.equals(this.version.latestVersion)) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://updates.example/version"));
                this.version.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no app can handle the VIEW intent, the click only prints the trace.
                e.printStackTrace();
            }
        }
    }
}

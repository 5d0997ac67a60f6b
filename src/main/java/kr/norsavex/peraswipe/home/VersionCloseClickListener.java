/*
 * Close-button handler for the version screen; a click finishes the CPSHome_Version activity
 * supplied at construction.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class VersionCloseClickListener implements View.OnClickListener {
    final CPSHome_Version version;

    VersionCloseClickListener(CPSHome_Version cPSHome_Version) {
        this.version = cPSHome_Version;
    }

    @Override
    public void onClick(View v) {
        this.version.finish();
    }
}

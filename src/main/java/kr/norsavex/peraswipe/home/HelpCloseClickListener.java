/*
 * Closes the help screen: any click on the bound view finishes the CPSHome_Help activity given at
 * construction.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class HelpCloseClickListener implements View.OnClickListener {
    final CPSHome_Help help;

    HelpCloseClickListener(CPSHome_Help cPSHome_Help) {
        this.help = cPSHome_Help;
    }

    @Override
    public void onClick(View v) {
        this.help.finish();
    }
}

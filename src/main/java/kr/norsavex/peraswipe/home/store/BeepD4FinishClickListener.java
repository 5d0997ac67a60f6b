/*
 * Click handler that only finishes the Beep D4 screen, which returns the user to whatever activity
 * lies beneath it in the back stack.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class BeepD4FinishClickListener implements View.OnClickListener {
    final CPSStore_Beep_D4 beep;
    BeepD4FinishClickListener(CPSStore_Beep_D4 beep) {
        this.beep = beep;
    }
    @Override
    public void onClick(View view) {
        beep.finish();
    }
}

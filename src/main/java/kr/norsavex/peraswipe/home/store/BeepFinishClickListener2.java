package kr.norsavex.peraswipe.home.store;

import android.view.View;

/**
 * Closes the screen with no other side effect.
 */
class BeepFinishClickListener2 implements View.OnClickListener {
    final CPSStore_Beep_D4 beep;
    BeepFinishClickListener2(CPSStore_Beep_D4 beep) {
        this.beep = beep;
    }
    @Override
    public void onClick(View view) {
        beep.finish();
    }
}

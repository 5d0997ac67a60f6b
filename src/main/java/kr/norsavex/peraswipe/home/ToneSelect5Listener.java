/*
 * Choosing the ding option checks its radio button, sets soundTypeLock to 5, plays soundIds[5] and
 * saves tone6Label's text, whose number is one above the index.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class ToneSelect5Listener implements View.OnClickListener {
    final CPSHome_Tones c;

    ToneSelect5Listener(CPSHome_Tones context) {
        c = context;
    }
    @Override
    public void onClick(View view) {
        c.toneGroup.check(c.dingRadio.getId());
        c.soundTypeLock = 5;
        c.playTone(c.soundPlayer.soundIds[5]);
        c.saveTone(c.tone6Label.getText().toString());
    }
}

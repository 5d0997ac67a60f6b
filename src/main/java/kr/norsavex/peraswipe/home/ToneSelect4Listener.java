/*
 * Choosing the cowbell option checks its radio button, sets soundTypeLock to 4, plays soundIds[4]
 * and saves tone5Label's text, whose number is one above the index.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class ToneSelect4Listener implements View.OnClickListener {
    final CPSHome_Tones c;

    ToneSelect4Listener(CPSHome_Tones context) {
        c = context;
    }
    @Override
    public void onClick(View view) {
        c.toneGroup.check(c.cowbellRadio.getId());
        c.soundTypeLock = 4;
        c.playTone(c.soundPlayer.soundIds[4]);
        c.saveTone(c.tone5Label.getText().toString());
    }
}

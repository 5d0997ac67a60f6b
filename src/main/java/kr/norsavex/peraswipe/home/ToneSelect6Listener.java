/*
 * Choosing the glass option checks its radio button, sets soundTypeLock to 6, plays soundIds[6]
 * and saves tone7Label's text, whose number is one above the index.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class ToneSelect6Listener implements View.OnClickListener {
    final CPSHome_Tones c;

    ToneSelect6Listener(CPSHome_Tones context) {
        c = context;
    }
    @Override
    public void onClick(View view) {
        c.toneGroup.check(c.glassRadio.getId());
        c.soundTypeLock = 6;
        c.playTone(c.soundPlayer.soundIds[6]);
        c.saveTone(c.tone7Label.getText().toString());
    }
}

/*
 * Selects the first tone. It checks peragonRadio in the group, sets soundTypeLock to 0, plays
 * soundIds[0] and saves tone1Label's text.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class ToneFirstSelectListener implements View.OnClickListener {
    final CPSHome_Tones owner;

    ToneFirstSelectListener(CPSHome_Tones owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toneGroup.check(owner.peragonRadio.getId());
        owner.soundTypeLock = 0;
        owner.playTone(owner.soundPlayer.soundIds[0]);
        owner.saveTone(owner.tone1Label.getText().toString());
    }
}

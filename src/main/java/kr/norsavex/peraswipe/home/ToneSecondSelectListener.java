/*
 * Selects the second tone. It checks perabbitRadio in the group, sets soundTypeLock to 1, plays
 * soundIds[1] and saves tone2Label's text.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class ToneSecondSelectListener implements View.OnClickListener {
    final CPSHome_Tones owner;

    ToneSecondSelectListener(CPSHome_Tones owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toneGroup.check(owner.perabbitRadio.getId());
        owner.soundTypeLock = 1;
        owner.playTone(owner.soundPlayer.soundIds[1]);
        owner.saveTone(owner.tone2Label.getText().toString());
    }
}

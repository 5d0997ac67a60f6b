/*
 * Selects the chime radio button, sets soundTypeLock to 3, plays soundIds[3] and saves
 * tone4Label's text as the chosen tone, so the fourth label pairs with index 3.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class TonesThirdClickListener implements View.OnClickListener {

    final CPSHome_Tones tones;

    TonesThirdClickListener(CPSHome_Tones tones) {
        this.tones = tones;
    }

    @Override
    public void onClick(View view) {
        tones.toneGroup.check(tones.chimeRadio.getId());
        tones.soundTypeLock = 3;
        tones.playTone(tones.soundPlayer.soundIds[3]);
        tones.saveTone(tones.tone4Label.getText().toString());
    }
}

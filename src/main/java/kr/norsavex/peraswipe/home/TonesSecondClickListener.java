/*
 * Selects the peragle radio button, plays sound index 2 and saves tone3Label's text as the chosen
 * tone.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class TonesSecondClickListener implements View.OnClickListener {

    final CPSHome_Tones tones;

    TonesSecondClickListener(CPSHome_Tones tones) {
        this.tones = tones;
    }

    @Override
    public void onClick(View v) {
        tones.toneGroup.check(tones.peragleRadio.getId());
        // soundTypeLock is kept equal to the soundIds index being played.
        tones.soundTypeLock = 2;
        tones.playTone(tones.soundPlayer.soundIds[2]);
        tones.saveTone(tones.tone3Label.getText().toString());
    }
}

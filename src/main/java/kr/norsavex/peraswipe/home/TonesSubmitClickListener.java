/*
 * On click, checks scale1Radio in the tone group, sets soundTypeLock to 7, plays sound 7 from the
 * player and saves tone8Label's text as the chosen tone.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class TonesSubmitClickListener implements View.OnClickListener {
    final CPSHome_Tones tones;

    TonesSubmitClickListener(CPSHome_Tones cPSHome_Tones) {
        this.tones = cPSHome_Tones;
    }

    @Override
    public void onClick(View v) {
        this.tones.toneGroup.check(this.tones.scale1Radio.getId());
        this.tones.soundTypeLock = 7;
        // Index 7 is the eighth sound, matching tone8Label.
        this.tones.playTone(this.tones.soundPlayer.soundIds[7]);
        this.tones.saveTone(this.tones.tone8Label.getText().toString());
    }
}

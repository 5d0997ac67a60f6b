/*
 * Resets the ringtone choice: it checks scale2Radio, sets soundTypeLock to 8, plays soundIds[8]
 * and saves tone9Label's text as the tone.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class TonesResetClickListener implements View.OnClickListener {

  final CPSHome_Tones tones;

  TonesResetClickListener(CPSHome_Tones tones) {
    this.tones = tones;
  }

  @Override public void onClick(View v) {
    tones.toneGroup.check(tones.scale2Radio.getId());
    tones.soundTypeLock = 8;
    tones.playTone(tones.soundPlayer.soundIds[8]);
    tones.saveTone(tones.tone9Label.getText().toString());
  }
}

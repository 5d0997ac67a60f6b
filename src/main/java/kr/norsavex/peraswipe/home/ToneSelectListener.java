/*
 * Handles a tap on any of nine tone radio buttons, matched by identity against the owner's fields.
 * Each branch sets soundTypeLock to the button's index, plays soundIds at that index and saves the
 * matching toneNLabel text. Index, sound and label must therefore stay aligned across all nine
 * branches.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class ToneSelectListener implements View.OnClickListener {
    final CPSHome_Tones owner;

    ToneSelectListener(CPSHome_Tones owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Compares view references, not ids; a view that matches none of the nine does nothing, so
        // soundTypeLock and the saved tone stay as they were.
        if (v == owner.peragonRadio) {
            // Only this branch plays the sound before setting soundTypeLock; the resulting state
            // is the same as in the other branches.
            owner.playTone(owner.soundPlayer.soundIds[0]);
            owner.soundTypeLock = 0;
            owner.saveTone(owner.tone1Label.getText().toString());
        } else if (v == owner.perabbitRadio) {
            owner.soundTypeLock = 1;
            owner.playTone(owner.soundPlayer.soundIds[1]);
            owner.saveTone(owner.tone2Label.getText().toString());
        } else if (v == owner.peragleRadio) {
            owner.soundTypeLock = 2;
            owner.playTone(owner.soundPlayer.soundIds[2]);
            owner.saveTone(owner.tone3Label.getText().toString());
        } else if (v == owner.chimeRadio) {
            owner.soundTypeLock = 3;
            owner.playTone(owner.soundPlayer.soundIds[3]);
            owner.saveTone(owner.tone4Label.getText().toString());
        } else if (v == owner.cowbellRadio) {
            owner.soundTypeLock = 4;
            owner.playTone(owner.soundPlayer.soundIds[4]);
            owner.saveTone(owner.tone5Label.getText().toString());
        } else if (v == owner.dingRadio) {
            owner.soundTypeLock = 5;
            owner.playTone(owner.soundPlayer.soundIds[5]);
            owner.saveTone(owner.tone6Label.getText().toString());
        } else if (v == owner.glassRadio) {
            owner.soundTypeLock = 6;
            owner.playTone(owner.soundPlayer.soundIds[6]);
            owner.saveTone(owner.tone7Label.getText().toString());
        } else if (v == owner.scale1Radio) {
            owner.soundTypeLock = 7;
            owner.playTone(owner.soundPlayer.soundIds[7]);
            owner.saveTone(owner.tone8Label.getText().toString());
        } else if (v == owner.scale2Radio) {
            // The last branch uses index 8 with tone9Label, so soundIds must hold at least nine
            // entries or this throws ArrayIndexOutOfBoundsException.
            owner.soundTypeLock = 8;
            owner.playTone(owner.soundPlayer.soundIds[8]);
            owner.saveTone(owner.tone9Label.getText().toString());
        }
    }
}

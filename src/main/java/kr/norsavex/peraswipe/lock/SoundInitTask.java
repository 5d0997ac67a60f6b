/*
 * An AsyncTask whose background step does nothing. All its work happens in onPostExecute on the
 * main thread, where it sets the bottom fragment's audioManager and a new SoundPlayer with sound
 * effects disabled. SoundReleaser frees what this sets; if it runs first, it finds soundPlayer
 * null and does nothing.
 */
package kr.norsavex.peraswipe.lock;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;

import kr.norsavex.peraswipe.common.SoundPlayer;

class SoundInitTask extends AsyncTask<Void, Void, Void> {
    final CPSLock_FragBottom bottomFragment;

    SoundInitTask(CPSLock_FragBottom paramFragmentBottom) {
        this.bottomFragment = paramFragmentBottom;
    }

    protected Void doInBackground(Void... paramVarArgs) {
        return null;
    }

    protected void onPostExecute(Void paramVoid) {
        super.onPostExecute(paramVoid);
        bottomFragment.audioManager = ((AudioManager) bottomFragment.activity.getSystemService(Context.AUDIO_SERVICE));
        bottomFragment.soundPlayer = new SoundPlayer(bottomFragment.activity);
        bottomFragment.soundPlayer.setSoundEffectsEnabled(false);
    }
}

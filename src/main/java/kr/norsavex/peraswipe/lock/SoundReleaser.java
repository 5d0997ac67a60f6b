/*
 * Releases the bottom fragment's sound pool and unloads sound effects, then nulls soundPlayer so a
 * second run does nothing. It needs audioManager to be set whenever soundPool is, as SoundInitTask
 * arranges.
 */
package kr.norsavex.peraswipe.lock;

class SoundReleaser implements Runnable {
    final CPSLock_FragBottom bottomFragment;

    SoundReleaser(CPSLock_FragBottom paramFragmentBottom) {
        this.bottomFragment = paramFragmentBottom;
    }

    public void run() {
        if ((bottomFragment.soundPlayer != null) && (bottomFragment.soundPlayer.soundPool != null)) {
            bottomFragment.soundPlayer.soundPool.release();
            bottomFragment.soundPlayer.soundPool = null;

            bottomFragment.audioManager.unloadSoundEffects();
            bottomFragment.soundPlayer = null;
        }
    }
}

/*
 * A single-method callback interface; implementers are notified through onUpdate, which takes no
 * arguments.
 */
package kr.norsavex.peraswipe.lock;

public interface UpdateCallback {
    public void onUpdate();
}

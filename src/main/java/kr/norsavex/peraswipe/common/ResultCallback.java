/*
 * Receives a completion signal and a string result from CallbackBridge.
 */
package kr.norsavex.peraswipe.common;

public interface ResultCallback {
    public abstract void onFinished();
    public abstract void onResult(String resp);
}

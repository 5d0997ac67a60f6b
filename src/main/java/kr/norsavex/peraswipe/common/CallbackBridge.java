/*
 * Forwards completion and result notifications to the ResultCallback passed to the constructor.
 */
package kr.norsavex.peraswipe.common;

public class CallbackBridge {
    private ResultCallback ContentListener = null;

    public CallbackBridge(ResultCallback listener) {
        ContentListener = listener;
    }

    public void notifyComplete() {
        ContentListener.onFinished();
    }

    public void notifyResult(String result) {
        ContentListener.onResult(result);
    }
}

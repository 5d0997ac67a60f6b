package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

/**
 * Turns any request error into the "ErrServer" result.
 */
class LoadErrorCallback implements b.a.a.s.a_2 {
    final CPSStore_Load activity;
    final ResultCallback callback;

    LoadErrorCallback(CPSStore_Load activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void a(b.a.a.x error) {
        // The result callbacks detect this exact string with contains("ErrServer").
        new CallbackBridge(this.callback).notifyResult("ErrServer");
    }
}

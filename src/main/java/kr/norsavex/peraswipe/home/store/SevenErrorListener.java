package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

/**
 * Any request error, whatever its cause, reaches the result callback as the "ErrServer" string
 * that the result handlers test for.
 */
class SevenErrorListener implements b.a.a.s.a_2 {
    final CPSStore_Seven sevenStore;
    final ResultCallback resultCallback;
    SevenErrorListener(CPSStore_Seven s, ResultCallback r) {
        sevenStore = s;
        resultCallback = r;
    }

    @Override
    public void a(b.a.a.x error) {
        CallbackBridge cbb = new CallbackBridge(resultCallback);
        cbb.notifyResult("ErrServer");
    }
}

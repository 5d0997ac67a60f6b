package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

/**
 * Turns any Garena request error into the "ErrServer" marker, which GarenaRedeemCallback checks.
 */
class GarenaErrorForwarder implements b.a.a.s.a_2 {
    final CPSStore_Garena garena;
    final ResultCallback listener;

    GarenaErrorForwarder(CPSStore_Garena garena, ResultCallback listener) {
        this.garena = garena;
        this.listener = listener;
    }

    @Override
    public void a(b.a.a.x error) {
        // The error object is dropped, so only the marker reaches the listener.
        new CallbackBridge(this.listener).notifyResult("ErrServer");
    }
}

/*
 * Forwards each telephony call-state change to the static CPSLock_Receiver.setLockState, then to
 * the base listener's own handler.
 */
package kr.norsavex.peraswipe.lock;

import android.telephony.PhoneStateListener;

class CallStateListener extends PhoneStateListener {
    final CPSLock_Receiver receiver;
    CallStateListener(CPSLock_Receiver instance) {
        super();
        receiver = instance;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        CPSLock_Receiver.setLockState(state);
        super.onCallStateChanged(state, incomingNumber);
    }
}

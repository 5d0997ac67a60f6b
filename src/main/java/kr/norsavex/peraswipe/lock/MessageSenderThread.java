/*
 * A thread whose only work is to post one empty message with what 0 to the given Handler, so that
 * the follow-up runs on the Handler's own thread.
 */
package kr.norsavex.peraswipe.lock;

import android.os.Handler;

public class MessageSenderThread extends Thread {

    Handler handler;
    public MessageSenderThread(Handler handler){
        this.handler = handler;
    }

    @Override
    public void run() {
        // handler로 empty message 전송
        handler.sendEmptyMessage(0);
    }
}

/*
 * Takes a String from Message.obj on the handler's thread and, when it is non-empty, strips line
 * separators and stores it as the global popup image URL in CommonConfig.
 */
package kr.norsavex.peraswipe.home;

import android.os.Handler;
import android.os.Message;

import kr.norsavex.peraswipe.common.CommonConfig;

class LoadingMessageHandler extends Handler {
    final CPSLoading loading;

    LoadingMessageHandler(CPSLoading cPSLoading) {
        this.loading = cPSLoading;
    }

    @Override
    public void handleMessage(Message msg) {
        String serverMsg = (String) msg.obj;
        // An empty string leaves the previously stored URL unchanged.
        if (serverMsg.length() > 0) {
            CommonConfig.popupImageUrl = serverMsg.replaceAll(System.getProperty("line.separator"), "");
        }
    }
}

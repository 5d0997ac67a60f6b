/*
 * Chrome client for the event web view that swallows every console message.
 */
package kr.norsavex.peraswipe.home;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

class SilentWebChromeClient extends WebChromeClient {
    final CPSHome_Event_Webview owner;

    SilentWebChromeClient(CPSHome_Event_Webview owner) {
        this.owner = owner;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        // Returning true marks the message as handled, so WebView does not log it.
        return true;
    }
}

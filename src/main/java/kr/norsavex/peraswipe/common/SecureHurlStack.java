/*
 * Volley HTTP stack that sets a ServerHostnameVerifier on each connection, so hosts must pass its
 * server-list check. URLs have to be https, since the connection is cast to HttpsURLConnection. A
 * failure while setting the verifier is printed, and the connection is returned unchanged.
 */
package kr.norsavex.peraswipe.common;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class SecureHurlStack extends com.android.volley.toolbox.HurlStack {
    final RequestManager owner;

    SecureHurlStack(RequestManager basicNetwork) {
        super();
        owner=basicNetwork;
    }

    @Override
    protected HttpsURLConnection createConnection(URL url) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) super.createConnection(url);
        try {
            connection.setHostnameVerifier(new ServerHostnameVerifier(SecureHurlStack.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connection;
    }
}

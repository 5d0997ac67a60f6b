package kr.norsavex.peraswipe.common;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class ServerHostnameVerifier implements HostnameVerifier {
    final SecureHurlStack owner;

    ServerHostnameVerifier(SecureHurlStack basicNetwork) {
        owner=basicNetwork;
    }

    /**
     * Accepts a hostname only when it exactly equals one of getArraySvrUrls and the session's
     * certificate matches it per the default verifier; an empty list rejects every host.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        boolean isAllowed=false;
        String[] svrUrls = CPSCommon_JNI.getInstance().getArraySvrUrls();
        for (int i=0; i < svrUrls.length; i++){
            if(hostname.equals(svrUrls[i])){
                isAllowed=true;
                break;
            }
        }

        return isAllowed && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

/*
 * Sends string requests through Volley and reports each outcome to the ResultCallback given at
 * construction: the raw response body on success, or "ErrServer" on any error. Both methods take
 * the queue from RequestManager for the URL's host, use GET when params is null and POST
 * otherwise, and allow one attempt of up to 20 seconds. sendRequestWithOtp also adds an "otp"
 * entry to the form parameters.
 */
package kr.norsavex.peraswipe.common;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public class ApiClient {
    /**
     * Package-private because the listener classes read it when a response arrives; when it is
     * null every result is dropped.
     */
    ResultCallback callback = null;
    private Context context;

    public ApiClient(Context context, ResultCallback callback){
        this.context = context;
        this.callback = callback;
    }

    public void sendRequest(String url, Map<String, String> params){
        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        com.android.volley.RequestQueue queue = RequestManager.getInstance(context, host).getQueue();
        // GET without params, POST with params
        int method = (params == null) ? 0 : 1;

        com.android.volley.Request<String> stringRequest = new MapStringRequest(ApiClient.this, method, url,
                new StringSuccessListener(ApiClient.this), new StringErrorListener(ApiClient.this), params);

        int socketTimeout = 20000;//20 seconds
        // Zero retries, so a timeout reports "ErrServer" without the request being sent again.
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 0, 1.0F);
        stringRequest.setRetryPolicy(policy);

        queue.add(stringRequest);
    }

    public void sendRequestWithOtp(String url,Map<String, String> params,String otp){
        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        com.android.volley.RequestQueue queue = RequestManager.getInstance(context,host).getQueue();
        // GET without params, POST with params
        int method = (params == null) ? 0 : 1;

        com.android.volley.Request<String> stringRequest = new OtpMapStringRequest(ApiClient.this,method, url,
                new StringSuccessListenerB(ApiClient.this), new StringErrorListenerB(ApiClient.this),params,otp);

        int socketTimeout = 20000;//20 seconds
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 0, 1.0F);
        stringRequest.setRetryPolicy(policy);

        queue.add(stringRequest);
    }
}

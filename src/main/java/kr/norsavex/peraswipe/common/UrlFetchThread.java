/*
 * Fetches a URL on its own thread and hands the outcome to a Handler as the obj of one Message.
 * fecthContent returns the body with each line followed by a newline. It returns an empty string
 * when no connection object comes back or the status is not 200, and the string "Exception" on any
 * thrown exception.
 */
package kr.norsavex.peraswipe.common;

import android.os.Handler;
import android.os.Message;
import android.os.NetworkOnMainThreadException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlFetchThread extends Thread {
    Handler handler;
    private String url;

    public UrlFetchThread(String url, Handler h) {
        this.url =  url;
        handler = h;
    }

    String fecthContent(String addr) {
        StringBuffer buf = new StringBuffer();
        try {
            URL url = new URL(addr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            if (conn == null) {
                return buf.toString();
            }
            conn.setConnectTimeout(10000); // 연결 타임아웃 10초
            conn.setUseCaches(false);

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return buf.toString();
            }

            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    buf.append(line + "\n");
                }
            } finally {
                if (reader != null) {
                    reader.close();
                }
                conn.disconnect();
            }
        } catch (NetworkOnMainThreadException e) {
            Logger.logDebug("CPSDownThread", "" + e.getMessage());
            return "Exception";
        } catch (Exception e) {
            Logger.logDebug("CPSDownThread", "" + e.getMessage());
            return "Exception";
        }
        return buf.toString();
    }

    /**
     * Must be reached through start(); calling fecthContent on the main thread raises
     * NetworkOnMainThreadException, which is caught and turned into "Exception".
     */
    public void run() {
        String data = fecthContent(url);
        Message msg = handler.obtainMessage();
        // Every result, including an empty string or "Exception", is posted exactly once to the
        // handler's thread.
        msg.obj = data;
        handler.sendMessage(msg);
    }
}

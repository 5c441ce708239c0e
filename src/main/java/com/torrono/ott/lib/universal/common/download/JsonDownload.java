/*
 * Fetches text from a URL over HTTP on a new thread for each request and hands the UTF-8 decoded
 * body, or an error message, to the IJsonDownloadCallback given at construction. Its public
 * methods are marked for exposure to WebView JavaScript. Header pairs and both timeouts live in
 * static fields, so every instance shares them. Set them before starting a request, because each
 * request thread reads them when it configures its connection. GET requests copy the stored
 * headers onto the connection, while POST requests apply only the timeouts.
 */
package com.torrono.ott.lib.universal.common.download;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

public class JsonDownload {
    /**
     * Applies to every later connection of every instance, in milliseconds; HttpURLConnection
     * treats 0 as no timeout.
     */
    private static int CONNECT_TIMEOUT = 5000;
    private static int READ_TIMEOUT = 5000;
    /**
     * Holds headers for all instances. It is guarded by locking on the map itself, both when a
     * header is added and when a GET thread copies the headers to its connection.
     */
    private static HashMap<String,String> propertyMap = new HashMap<>();

    private IJsonDownloadCallback mJsonDownloadCallback;

    public JsonDownload(IJsonDownloadCallback jsonDownloadCallback) {
        mJsonDownloadCallback = jsonDownloadCallback;
    }

    /**
     * 设置get请求的参数
     *
     * @param key
     * @param value
     */
    @JavascriptInterface
    public  void setRequestProperty(String key, String value) {
        if (propertyMap != null) {
            // Locking the map stops a put from running while a GET thread iterates the map in
            // setGetRequestProperty.
            synchronized (propertyMap) {
                propertyMap.put(key, value);
            }
        }
    }

    /**
     * 把Map集合中的值存入到 conn对象中
     *
     * @param map
     * @param conn
     */
    @JavascriptInterface
    public void setGetRequestProperty(HashMap<String, String> map, HttpURLConnection conn) {
        // A null or empty map leaves the connection untouched. This must run before the connection
        // connects, because HttpURLConnection rejects request properties set after that.
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                String value = map.get(key);
                conn.setRequestProperty(key, value);
            }
        }
    }

    /**
     * set up connection timeout
     *Connect timeout, in milliseconds
     * @param timeout
     */
    @JavascriptInterface
    public void setConnectTimeout(int timeout) {
        CONNECT_TIMEOUT = timeout;
    }

    /**
     * set up readable timeout
     *Read timeout, in milliseconds
     * @param timeout
     */
    @JavascriptInterface
    public void setReadTimeout(int timeout) {
        READ_TIMEOUT = timeout;
    }

    /**
     * Send post request
     *
     * @param path
     */

    @JavascriptInterface
    public void postDownloadJson(final String path) {
        // An empty path is reported at once on the caller's thread; every other outcome reaches
        // the callback on the worker thread.
        if (TextUtils.isEmpty(path)) {
            mJsonDownloadCallback.jsonDownloadException("url is empty");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Set the request method to POST
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    // Enable the output stream of the URL Connection object
                    conn.setDoOutput(true);
                    conn.setDoInput(true); // Open the URLConnection object for the input stream

                    // Receive response data
                    InputStream ins = conn.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(ins);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    // Copies the body into memory 1024 bytes at a time and decodes only after the
                    // loop, so a multibyte UTF-8 character split across two chunks is still
                    // decoded whole.
                    byte[] bytes = new byte[1024];
                    int len = -1;
                    try {
                        while ((len = bis.read(bytes)) != -1) {
                            bos.write(bytes, 0, len);
                            bos.flush();
                        }
                    } finally {
                        // The stream is closed and the connection released even when a read
                        // throws; the exception still reaches the outer catch.
                        bis.close();
                        conn.disconnect();
                    }
                    bos.close();
                    final String responses = bos.toString("utf-8");
                    // Runs on the worker thread, so a callback that touches the UI must switch
                    // threads itself.
                    mJsonDownloadCallback.jsonPostDownloadResponse(responses);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every failure ends here, including an HTTP status of 400 or above, which
                    // makes getInputStream throw. The callback gets "message:" followed by the
                    // exception text.
                    mJsonDownloadCallback.jsonDownloadException("message:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * download Json
     *
     * @param url
     */

    @JavascriptInterface
    public void getDownloadJson(final String url) {
        if (TextUtils.isEmpty(url)) {
            mJsonDownloadCallback.jsonDownloadException("url is empty");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL mUrl = new URL(url);
                    HttpURLConnection iconn = (HttpURLConnection) mUrl.openConnection();
                    iconn.setConnectTimeout(CONNECT_TIMEOUT);
                    iconn.setReadTimeout(READ_TIMEOUT);
                    // 设置入参
                    synchronized (propertyMap) {
                        // Holding the lock during the copy means a header set at the same moment
                        // waits and applies only to later requests.
                        setGetRequestProperty(propertyMap, iconn);
                    }
                    iconn.setRequestMethod("GET");
                    // Headers and the method must already be set here, because the connection
                    // cannot take them once it has connected.
                    iconn.connect();
                    // Receive response data
                    InputStream ins = iconn.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(ins);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    byte[] bytes = new byte[1024];
                    int len = -1;
                    try {
                        while ((len = bis.read(bytes)) != -1) {
                            bos.write(bytes, 0, len);
                            bos.flush();
                        }
                    } finally {
                        bis.close();
                        iconn.disconnect();
                    }
                    bos.close();
                    final String responses = bos.toString("utf-8");
                    // GET results use a separate callback method from POST results, so the
                    // receiver can tell the two apart.
                    mJsonDownloadCallback.jsonGetDownloadResponse(responses);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    mJsonDownloadCallback.jsonDownloadException("message:" + e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    mJsonDownloadCallback.jsonDownloadException("message:" + e.getMessage());
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    mJsonDownloadCallback.jsonDownloadException("message:" + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    mJsonDownloadCallback.jsonDownloadException("message:" + e.getMessage());
                }
            }
        }).start();
    }
}

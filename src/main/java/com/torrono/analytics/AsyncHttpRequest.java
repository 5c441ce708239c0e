/*
 * Runs one HTTP request on an AsyncTask and hands the response text to a RequestCallback on the
 * main thread. doRequest stores the URL, body, decode flag and callback, then calls execute().
 * doInBackground runs request(), which writes the body, reads the reply only on HTTP 200 and
 * Base64-decodes it when asked. onPostExecute sends a non-null result to requestDidFinished and
 * null to requestDidFailed. Each instance serves a single request, because doRequest refuses to
 * run again once the task is loading, finished or cancelled.
 */
package com.torrono.analytics;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("NewApi")
public final class AsyncHttpRequest extends AsyncTask<Void, Void, String> {

    /**
     * Kept as a field so that onCancelled, on the main thread, can disconnect the connection
     * opened by request() on the worker thread.
     */
    private HttpURLConnection connection;
    private RequestCallback mCallback;
    private String mParamets,mUrl;
    /**
     * Set by onCancelled and read by doRequest and onPostExecute; volatile makes the write visible
     * across threads.
     */
    private volatile boolean isCanceled = false;
    /**
     * Set on the worker thread in doInBackground and cleared in onPostExecute, so it is true only
     * while the request is running.
     */
    private boolean isLoading = false;
    private boolean isFinished = false;
    private boolean encryption = false;
    /**
     * HTTP verb given to setRequestMethod. The constructor sets it to POST, and a caller may
     * change it before doRequest.
     */
    public String Method ;

    public interface RequestCallback {
        void requestDidFinished(String responseText);

        void requestDidFailed();
    }

    public AsyncHttpRequest() {
        Method="POST";
    }
    public boolean isLoading() {
        return this.isLoading;
    }
    public boolean isCanceled() {
        return this.isCanceled;
    }
    /**
     * Throws IllegalStateException if the task is already loading, finished or cancelled, so reuse
     * fails early. Pass encryption as true when the server sends Base64 text.
     */
    public void doRequest(String url,String params, boolean encryption,RequestCallback callback) {
        if (isCanceled || isFinished || isLoading) {
            throw new IllegalStateException();
        }
        this.encryption=encryption;
        mParamets = params;
        mUrl=url;
        mCallback = callback;
        // AsyncTask's execute() queues doInBackground; the result comes back through
        // onPostExecute.
        execute();
    }
    private String request() {
        try {
            // Returns the response body on HTTP 200 and null otherwise. Any exception also gives
            // null, and onPostExecute reports null as requestDidFailed.
            connection =(HttpURLConnection) new URL(mUrl).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Connection",  "keep-alive");
            connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setReadTimeout(timeoutSocket);
            connection.setConnectTimeout(timeoutConnection);
            connection.setRequestMethod(Method);
            OutputStream outputStream=null;
            InputStream inputStream=null;
            outputStream = connection.getOutputStream();
            // Asking for the response code on the next line is what sends the written body and
            // waits for the reply.
            outputStream.write(mParamets.getBytes());
            outputStream.flush();
            // Every status other than 200, including other 2xx codes, counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK){
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
                connection.disconnect();
                return null;
            }
            String result = null;
            // An exception while reading or decoding is swallowed, so result stays null and the
            // caller sees a failure.
            try {
                inputStream = connection.getInputStream();
                // With encryption set, the body is Base64 text that is decoded before it is
                // returned; for example "aGk=" becomes "hi".
                if(encryption)
                    result = decode(getContent(inputStream));
                else{
                    result=getContent(inputStream);
                    System.out.println(result);
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (inputStream != null){
                        inputStream.close();
                    }
                    if (outputStream != null){
                        outputStream.close();
                    }
                } catch (IOException e) {

                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (connection != null) {
                connection.disconnect();
            }
            return null;
        }
    }
    /**
     * Both the read timeout and the connect timeout are 5000 ms.
     */
    private final static int timeoutSocket = 5 * 1000;
    private final static int timeoutConnection =5 * 1000;
    /**
     * Base64.DEFAULT accepts line breaks in the input. Invalid input throws
     * IllegalArgumentException, which request() catches.
     */
    private static String decode(String string){
        byte[] bb = Base64.decode(string, Base64.DEFAULT);
        return new String(bb);
    }
    /**
     * Reads through a 1 MiB buffer until end of stream, so the string holds the whole body. An
     * immediate end of stream gives an empty string.
     */
    public String getContent(InputStream inputStream) {
        byte[] buffer = new byte[1024 * 1024];
        int readLength = -1;
        String dataContent = null;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            while ((readLength = inputStream.read(buffer)) != -1) {
                content.write(buffer, 0, readLength);
            }
            dataContent = new String(content.toByteArray());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return dataContent;
    }

    /**
     * After cancel(), AsyncTask calls this instead of onPostExecute, so neither callback fires.
     * The flag also makes any later doRequest throw.
     */
    @Override
    protected void onCancelled() {
        isCanceled = true;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Runs on the main thread with request()'s return value; after this point the instance can't
     * be used again.
     */
    @Override
    protected void onPostExecute(String result) {
        isLoading = false;
        isFinished = true;
        if (!isCanceled && mCallback != null) {
            if (result != null) {
                mCallback.requestDidFinished(result);
            } else {
                mCallback.requestDidFailed();
            }
        }
    }
    @Override
    protected String doInBackground(Void... arg0) {
        isLoading=true;
        return request();
    }
}

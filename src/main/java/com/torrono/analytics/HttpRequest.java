/*
 * Sends a blocking HTTP POST with a JSON body and returns the response text, or null. The call
 * holds the calling thread for up to the 5-second connect and read timeouts. Android throws
 * NetworkOnMainThreadException if it is called on the main thread.
 */
package com.torrono.analytics;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("NewApi")
public final class HttpRequest {
	/**
	 * Returns the body only on HTTP 200. Any other status, or an exception while connecting or
	 * writing, gives null.
	 */
	public static String request(String url,String params, boolean encryption) {
		HttpURLConnection connection = null;
		try {
			connection =(HttpURLConnection) new URL(url).openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestProperty("Connection",  "keep-alive");
			connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setReadTimeout(timeoutSocket);
			connection.setConnectTimeout(timeoutConnection);
			connection.setRequestMethod("POST");
			OutputStream outputStream=null;
			InputStream inputStream=null;
			outputStream = connection.getOutputStream();
			// The body is sent when getResponseCode is called just after.
			outputStream.write(params.getBytes());
			outputStream.flush();
			// Every status other than 200 counts as failure. The stream is closed and the
			// connection dropped before null is returned.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK){
				outputStream.close();
				connection.disconnect();
				return null;
			}
			String result = null;
			// A failure while reading or decoding is swallowed and result stays null.
			try {
				inputStream = connection.getInputStream();
				// With encryption set, the body is Base64 text that is decoded before it is
				// returned.
				if(encryption)
					result = decode(getContent(inputStream));
				else{
					result=getContent(inputStream);
				}
			} catch (Exception e) {
			} finally {
				// Runs after both success and failure: closes both streams and disconnects.
				// AsyncHttpRequest, by contrast, leaves the connection open after a successful
				// read.
				try {
					if (inputStream != null){
						inputStream.close();
					}
					if (outputStream != null){
						outputStream.close();
					}
					if (connection != null){
						connection.disconnect();
					}
				} catch (IOException e) {

				}
			}
			return result;
		} catch (Exception e) {
            e.printStackTrace();
			if (connection != null){
				connection.disconnect();
			}
			return null;
		}
	}
	
    /**
     * Read and connect timeouts are 5000 ms each.
     */
    private final static int timeoutSocket = 5 * 1000;
    private final static int timeoutConnection =5 * 1000;
    /**
     * Base64.DEFAULT accepts line breaks. Invalid input throws IllegalArgumentException, which
     * makes request return null.
     */
    private static String decode(String string){
    	byte[] bb = Base64.decode(string, Base64.DEFAULT);
		return new String(bb);
    }
    /**
     * Reads the stream to its end through a 1 MiB buffer. If the stream ends at once, the result is an empty string.
     */
    public static String getContent(InputStream inputStream) {
		byte[] buffer = new byte[1024 * 1024];
		int readLength = -1;
		String dataContent = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ((readLength = inputStream.read(buffer)) != -1) {
				bytes.write(buffer, 0, readLength);
			}
			dataContent = new String(bytes.toByteArray());
		} catch (IOException e1) {
            e1.printStackTrace();
		}
		return dataContent;
	}
}

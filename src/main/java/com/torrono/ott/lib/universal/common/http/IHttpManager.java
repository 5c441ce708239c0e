package com.torrono.ott.lib.universal.common.http;

/**
 * Runs requests by command id; the answer comes back on the handler's thread.
 */
public interface IHttpManager {

	void startPost(String url, int command, Object params, String text, IOnResponseListener listener);

	void startGet(String url, int command, Object params, IOnResponseListener listener);

	void startUpload(String url, int command, long length, Object params, String filePath, String imageName, IOnResponseListener responseListener, IOnProgressChangeListener progressListener);

	void startUploadPoint(String url, int command, long from, Object params, String filePath, String imageName, IOnResponseListener responseListener, IOnProgressChangeListener progressListener);

	void close(int command);

	void closeAll();
}

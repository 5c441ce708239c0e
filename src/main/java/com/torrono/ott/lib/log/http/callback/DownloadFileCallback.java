package com.torrono.ott.lib.log.http.callback;

/**
 * Outcome of HttpUtils.downloadFile, called on the download thread.
 */
public interface DownloadFileCallback {

    /** filePath: the saved file. */
    void onFinish(String filePath);

    /** percent: 0..100, each value once, when the size is known. */
    void onProgress(int percent);

    void onError(Exception e);
}

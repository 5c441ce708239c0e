package com.torrono.ott.lib.universal.common.http;

/**
 * Downloads keyed by remote url.
 */
public interface IDownloadManager {

	void startDownload(String remoteurl, String localPath, long rangeFrom, long rangeTo, int priority, Object tag, IOnProgressChangeListener progressChangeListener, IOnDownLoadStatusChangeListener downLoadStatusChangeListener);

	void startPointDownload(String remoteurl, String localPath, int priority, Object tag, IOnProgressChangeListener progressChangeListener, IOnDownLoadStatusChangeListener downLoadStatusChangeListener);

	void stopDownload(String remoteUrl);

	void stopAllDownload();

	void cancelDownload(String remoteUrl);

	void cancelAllDownload();
}

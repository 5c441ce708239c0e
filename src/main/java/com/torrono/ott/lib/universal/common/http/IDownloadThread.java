package com.torrono.ott.lib.universal.common.http;

/**
 * One download job as the DownloadManager sees it.
 */
public interface IDownloadThread {

	void stopConnection();

	boolean isRunning();

	String getSavePath();
}

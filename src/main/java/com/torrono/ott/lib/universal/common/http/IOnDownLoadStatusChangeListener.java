package com.torrono.ott.lib.universal.common.http;

/**
 * Status of a download by its remote url: 0 done, 255 failed, 1-3 an error of the job, or the
 * HTTP code the server answered with (see DownloadThread).
 */
public interface IOnDownLoadStatusChangeListener {

	void onDownloadStatusChange(String url, int status);
}

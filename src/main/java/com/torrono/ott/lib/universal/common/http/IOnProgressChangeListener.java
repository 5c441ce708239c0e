package com.torrono.ott.lib.universal.common.http;

/**
 * Progress of a download or an upload: bytes done and bytes in all.
 */
public interface IOnProgressChangeListener {

	void onProgressChange(long position, long total);
}

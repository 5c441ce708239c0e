package com.torrono.ott.lib.universal.common.download;

/**
 * What a DownloadThread tells the DownloadManager's handler. mType 1 is a status change (mStatus
 * is a DownloadThread.STATUS_* or a rejected HTTP code), 2 is progress (mPosition of mTotal bytes).
 */
public class DownloadMessage {
	public int mType;
	public int mStatus;
	public long mPosition;
	public long mTotal;
	public String mRemoteurl;
	public String mSavePath;
	public int mDownloadType;
	public Object mTag;
	public Exception mException;
}

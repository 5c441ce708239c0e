/*
 * Runs one HTTP download on a pool thread. It checks the local file and measures the remote size
 * with a first request. It then copies either a byte range into a RandomAccessFile or the whole
 * body through a fresh output stream. Results go out through the Handler as DownloadMessage
 * objects. Type 2 reports progress whenever the whole percentage changes. Type 1 reports a status,
 * which is a STATUS_* code or a raw HTTP response code. mIsRunning is shared with callers on other
 * threads: stopConnection clears it and disconnects, which ends the copy loop. Exits from run
 * report through setStatusChange, which also disconnects.
 */
package com.torrono.ott.lib.universal.common.download;

import android.os.Handler;
import android.os.Message;

import com.torrono.ott.lib.universal.common.http.IDownloadThread;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread implements IDownloadThread, Runnable {

	/**
	 * Connect timeout in milliseconds, set only on the range request and not on the size probe or
	 * the whole-file request.
	 */
	public static final int CONNECTION_TIME_OUT = 60000;

	public static final int STATUS_DONE = 0;
	public static final int STATUS_ERROR_TOTAL_SIZE = 1;
	public static final int STATUS_ERROR_FILE_NOT_FOUND = 2;
	public static final int STATUS_ERROR_IO_EXCEPTION = 3;
	public static final int STATUS_FAIL = 255;
	private String mRemoteUrl;
	private String mSavePath;
	private Handler mMessageHandler;
	private long mTotalLength;
	private long mCurrentPosition;
	private long mRangeFrom;
	private long mRangeTo;
	/**
	 * Volatile so that a stopConnection call from another thread is seen by the copy loop on the
	 * worker thread.
	 */
	private volatile boolean mIsRunning;
	private int mStatus;
	private Object mTag;
	private URL mUrl;
	private HttpURLConnection mConn;

	public DownloadThread(String remoteUrl, String savePath,long rangeFrom,long rangeTo, Object tag, Handler messageHandler) {
		this.mRemoteUrl = remoteUrl;
		this.mSavePath = savePath;
		// A negative start offset is treated as 0. rangeTo is kept as given and clamped later in
		// run, once the total length is known.
		this.mRangeFrom = rangeFrom >= 0 ? rangeFrom : 0;
		this.mRangeTo = rangeTo;
		this.mTag = tag;
		this.mMessageHandler = messageHandler;
	}

	/**
	 * Copies mConn into a local first, so a concurrent assignment of null between the check and
	 * disconnect cannot cause a NullPointerException.
	 */
	@Override
	public void stopConnection() {
		mIsRunning = false;
		HttpURLConnection conn = mConn;
		if (conn != null) {
			conn.disconnect();
			mConn = null;
		}
	}

	@Override
	public boolean isRunning() {
		return mIsRunning;
	}

	@Override
	public String getSavePath() {
		return mSavePath;
	}

	/**
	 * Disconnects before posting the message, so the connection is already released when the
	 * status reaches the listener.
	 */
	private void setStatusChange(int status, Exception e) {
		this.mStatus = status;
		stopConnection();
		if (mMessageHandler != null) {
			DownloadMessage message = new DownloadMessage();
			message.mRemoteurl = this.mRemoteUrl;
			message.mTag = this.mTag;
			// status change message
			message.mType = 1;
			message.mStatus = this.mStatus;
			message.mSavePath = this.mSavePath;
			if (e != null) {
				message.mException = e;
			}
			Message msg = Message.obtain();
			msg.obj = message;
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * Posts the job's current mCurrentPosition and mTotalLength fields as a type 2 message. run
	 * calls it only when the integer percentage changes.
	 */
	private void pushProgressChangeListener(long position, long total) {
		if (mMessageHandler != null) {
			DownloadMessage message = new DownloadMessage();
			message.mRemoteurl = this.mRemoteUrl;
			message.mTag = this.mTag;
			// progress change message
			message.mType = 2;
			message.mStatus = this.mStatus;
			message.mPosition = this.mCurrentPosition;
			message.mTotal = this.mTotalLength;
			Message msg = Message.obtain();
			msg.obj = message;
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * Opens a plain request and reads Content-Length on a 200 or 206 answer. Any other code, a
	 * missing header or an exception leaves mTotalLength unchanged, which on a first call means 0.
	 * The connection is left open for run to close.
	 */
	private void getTotalLength() {
		if (mConn != null) {
			mConn.disconnect();
			mConn = null;
			mUrl = null;
		}
		try {
			mUrl = new URL(this.mRemoteUrl);
			mConn = (HttpURLConnection) mUrl.openConnection();
			mConn.connect();
			int code = mConn.getResponseCode();
			if ((code == HttpURLConnection.HTTP_OK) || (code == HttpURLConnection.HTTP_PARTIAL)) {
				String contentLength = mConn.getHeaderField("Content-Length");
				if (contentLength != null) {
					mTotalLength = Long.parseLong(contentLength);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressWarnings("resource")
	public void run() {
		if ((this.mRemoteUrl != null) && (this.mSavePath != null)) {
			File mFile = new File(mSavePath);
			if (!mFile.exists()) {
				try {
					mFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (!mFile.exists()) {
				this.setStatusChange(STATUS_FAIL, new Exception("create local file failed !"));
				return;
			} else if (mRangeFrom > mFile.length()) {
				this.setStatusChange(STATUS_FAIL, new Exception("下载的起始位置不能大于本地文件的总长度"));
				return;
			}
			this.mIsRunning = true;

			// A single failed probe is retried once. Only two consecutive zero results end the job
			// with STATUS_ERROR_TOTAL_SIZE.
			getTotalLength();
			if (mTotalLength == 0) {
				getTotalLength(); //多试一次
			}
			if (mTotalLength == 0) {
				this.setStatusChange(STATUS_ERROR_TOTAL_SIZE, new Exception("the total length can't hold at the remote file !"));
				return;
			}

			// Closes the probe connection, because the transfer needs a fresh connection that can
			// carry the Range header.
			if (mConn != null) {
				mConn.disconnect();
				mConn = null;
				mUrl = null;
			}
			try {
				RandomAccessFile randomAccessFile;
				int code;
				mUrl = new URL(mRemoteUrl);
				mConn = (HttpURLConnection) mUrl.openConnection();
				// The range path is taken when resuming (rangeFrom above 0) or when rangeTo is
				// positive. Otherwise the whole body is written to a truncated file. For example,
				// startPointDownload on a missing file has both offsets at 0 and uses the plain
				// path.
				if ((mRangeFrom == 0  && mRangeTo > mRangeFrom) || mRangeFrom > 0) {
					// An end offset of 0, one below the start, or one past the total becomes the
					// total. For example, total 10000, rangeFrom 4096 and rangeTo 0 give
					// "bytes=4096-10000".
					if (mRangeTo < mRangeFrom || mRangeTo > mTotalLength) {
						mRangeTo = mTotalLength;
					}
					String myRangeWill = "bytes=" + mRangeFrom + "-" + mRangeTo;
					mConn.setRequestProperty("Referer", mRemoteUrl);
					mConn.setRequestProperty("Charset", "UTF-8");
					mConn.setRequestProperty("Range", myRangeWill);
					mConn.setRequestProperty("Connection", "Keep-Alive");
					mConn.setConnectTimeout(CONNECTION_TIME_OUT);
					mConn.connect();
					code = mConn.getResponseCode();
					if ((code == HttpURLConnection.HTTP_OK) || (code == HttpURLConnection.HTTP_PARTIAL)) {
						// Mode "rwd" writes file content through to the storage device on every
						// write.
						randomAccessFile = new RandomAccessFile(mSavePath, "rwd");
						// A 200 answer carries the whole file from byte 0, so writing starts there.
						if (code == HttpURLConnection.HTTP_OK) {
							mRangeFrom = 0;
						}
					} else {
						// Any other response code is sent as the status value itself, for example
						// 404.
						this.setStatusChange(code, new Exception("download reponseCode is error ！"));
						return;
					}
					InputStream is = null;
					try {
						is = mConn.getInputStream();
						byte[] bs = new byte[500];
						int len = bs.length;
						int lastPercent = -1;
						randomAccessFile.seek(mRangeFrom); //也就是本地流的的开始。 这里要用本地文件的大小周到远层文件开始读起的地方
						mCurrentPosition = mRangeFrom;
						// Copying stops on a stop request, on reaching the total length, or on
						// reaching rangeTo, whichever comes first.
						while (this.mIsRunning && mCurrentPosition < this.mTotalLength && mCurrentPosition < mRangeTo) {
							len = is.read(bs, 0, bs.length);
							if (len == -1) {
								break;
							}
							// Trims the last chunk so nothing past rangeTo is written. For
							// example, at position 9800 with rangeTo 10000, a 500-byte read writes
							// only 200 bytes.
							if (mCurrentPosition + len > mRangeTo) {
								len = (int) (mRangeTo - mCurrentPosition);
							}
							randomAccessFile.write(bs, 0, len);
							mCurrentPosition += len;
							// The product is computed as a long before dividing. For example, 5000
							// * 100 / 10000 gives 50, and progress is posted only when this value
							// changes.
							code = (int) (mCurrentPosition * 100 / this.mTotalLength);
							if (code != lastPercent) {
								lastPercent = code;
								pushProgressChangeListener(mCurrentPosition, mTotalLength); //其实是为了百分比 
							}
						}
					} finally {
						randomAccessFile.close();
						if (is != null) {
							is.close();
						}
					}
				} else {
					// FileOutputStream truncates the file, and mCurrentPosition starts from its
					// initial 0, so progress counts from the beginning of the body.
					FileOutputStream out = new FileOutputStream(mSavePath);
					DataOutputStream dos = new DataOutputStream(out);
					BufferedInputStream in = null;
					try {
						in = new BufferedInputStream(mConn.getInputStream());
						byte[] temp = new byte[4096];
						int lastPercent = -1;
						while(this.mIsRunning) {
							int i;
							// A read returning 0 or -1 ends the copy, the same as a stop request
							// does.
							if (in == null || (i = in.read(temp)) <= 0) {
								break;
							}
							dos.write(temp, 0, i);
							mCurrentPosition += i;
							int percent = (int) (mCurrentPosition *100/ this.mTotalLength);
							if (percent != lastPercent){
								lastPercent = percent;
								pushProgressChangeListener(mCurrentPosition, mTotalLength);
							}
						}
					} finally {
						if(in != null){
							in.close();
						}
						if(dos != null) {
							dos.close();
						}
						if(out != null) {
							out.close();
						}
					}
				}
				long end;
				// The same test as the branch above picks the expected end: rangeTo after clamping
				// for a range download, or the total length otherwise.
				if (((mRangeFrom == 0 && mRangeTo > mRangeFrom) || mRangeFrom > 0)) {
					end = mRangeTo;
				} else {
					end = this.mTotalLength;
				}

				// Only an exact match counts as done. For example, resuming from 4096 to 10000
				// must finish at position 10000, and a stopped or short transfer reports
				// STATUS_FAIL instead.
				if (mCurrentPosition == end) {
					this.setStatusChange(STATUS_DONE, null);
				} else {
					this.setStatusChange(STATUS_FAIL, new Exception("下载长度不匹配!"));
				}

				// After this, getSavePath returns null, so startDownload's same-path check no
				// longer matches this job.
				this.mSavePath = null;
				this.mRemoteUrl = null;
			} catch (FileNotFoundException e) {
				// Raised when opening the local file or the response stream fails with
				// FileNotFoundException. It is reported as STATUS_ERROR_FILE_NOT_FOUND.
				this.setStatusChange(STATUS_ERROR_FILE_NOT_FOUND, e);
				e.printStackTrace();
			} catch (IOException e) {
				// This also covers a read broken by a disconnect from stopConnection on another
				// thread.
				this.setStatusChange(STATUS_ERROR_IO_EXCEPTION, e);
				e.printStackTrace();
			}
		} else {
			// With a null URL or path no file or connection is touched. The job reports
			// STATUS_FAIL at once.
			this.setStatusChange(STATUS_FAIL, new Exception("url or path is null ！"));
		}
	}
}

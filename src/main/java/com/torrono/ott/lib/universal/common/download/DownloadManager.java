/*
 * Coordinates downloads for the whole process, keying every job by its remote URL across four
 * maps: progress listener, status listener, save path and running job. A start call records the
 * listeners and path, creates a DownloadThread bound to the shared Handler and submits it to a
 * pool of five threads. At most five transfers run at once, and the rest wait in the pool's queue.
 * Workers post DownloadMessage objects to the Handler, which forwards them to the listeners
 * registered for that URL. On STATUS_DONE or STATUS_FAIL the Handler drops the job's thread and
 * listener entries. Stop calls remove a URL's entries and disconnect its job, and cancel calls
 * also delete the saved file.
 */
package com.torrono.ott.lib.universal.common.download;

import android.os.Handler;
import android.os.Message;

import com.torrono.ott.lib.universal.common.http.IDownloadManager;
import com.torrono.ott.lib.universal.common.http.IDownloadThread;
import com.torrono.ott.lib.universal.common.http.IOnDownLoadStatusChangeListener;
import com.torrono.ott.lib.universal.common.http.IOnProgressChangeListener;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements IDownloadManager {

	/**
	 * Created lazily by getInstance and never replaced, so all callers share one pool, one Handler
	 * and one set of maps.
	 */
	private static DownloadManager mInstance;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * first calls getInstance. Every listener callback runs on that thread.
	 */
	private Handler mMessageHandler;
	private ExecutorService mExecutorService;

	/**
	 * Each of the four maps is keyed by remote URL. A later start for the same URL overwrites the
	 * earlier entries.
	 */
	private HashMap<String, IOnProgressChangeListener> mProgressChangeListenerMap;
	private HashMap<String, IOnDownLoadStatusChangeListener> mDownloadStatusChangListenerMap;
	private HashMap<String, String> mDownloadSaveLocalPathMap;
	private HashMap<String, IDownloadThread> mDownloadThreadMap;

	public static DownloadManager getInstance() {
		if (mInstance == null) {
			mInstance = new DownloadManager();
		}
		return mInstance;
	}

	private DownloadManager() {
		initExecutorService();
		initHashMaps();
		initMessageHandler();
	}

	/**
	 * Downloads the given byte range to localPath. DownloadThread clamps a negative rangeFrom to
	 * 0. When rangeFrom and rangeTo are both 0, it fetches the whole body with a plain request and
	 * overwrites the file.
	 */
	@Override
	public void startDownload(String remoteurl, String localPath, long rangeFrom, long rangeTo, int priority, Object tag, IOnProgressChangeListener progressChangeListener, IOnDownLoadStatusChangeListener downLoadStatusChangeListener) {
		if ((remoteurl != null) && (localPath != null)) {
			if (mDownloadThreadMap != null) {
				IDownloadThread downloadThread = mDownloadThreadMap.get(remoteurl);
				// A job still queued in the pool has not yet set its running flag, so it does not
				// count here, and a second start builds another job.
				if ((downloadThread != null) && downloadThread.isRunning() && localPath.equals(downloadThread.getSavePath())) { // 判断当前下载地址是否正在下载， false  不是正在下载
					return;
				}
			}
			if (mDownloadStatusChangListenerMap != null) {
				synchronized (mDownloadStatusChangListenerMap) {
					mDownloadStatusChangListenerMap.put(remoteurl, downLoadStatusChangeListener);
				}
			}
			if (mProgressChangeListenerMap != null) {
				synchronized (mProgressChangeListenerMap) {
					mProgressChangeListenerMap.put(remoteurl, progressChangeListener);
				}
			}
			if (mDownloadSaveLocalPathMap != null) {
				synchronized (mDownloadSaveLocalPathMap) {
					mDownloadSaveLocalPathMap.put(remoteurl, localPath);
				}
			}
			// Every job shares mMessageHandler, which is how its progress and status reach the
			// listeners stored above.
			IDownloadThread mDownloadThread = new DownloadThread(remoteurl, localPath, rangeFrom, rangeTo, tag, mMessageHandler);
			if (mExecutorService != null) {
				if (mDownloadThreadMap != null) {
					synchronized (mDownloadThreadMap) {
						mDownloadThreadMap.put(remoteurl, mDownloadThread);
					}
				}
				// The cast is needed because IDownloadThread is declared separately from Runnable.
				// The pool then runs the job's run method.
				mExecutorService.submit((Runnable) mDownloadThread);
			}

		}
	}

	/**
	 * 下载断点（单线程 ）
	 * 
	 * @param remoteurl
	 *            远程URL
	 * @param localPath
	 *            本地路径（要下载到的路径）
	 * @param priority
	 */
	@Override
	public void startPointDownload(String remoteurl, String localPath, int priority, Object tag, IOnProgressChangeListener progressChangeListener, IOnDownLoadStatusChangeListener downLoadStatusChangeListener) {
		if ((remoteurl != null) && (localPath != null)) {
			if (mDownloadThreadMap != null) {
				IDownloadThread downloadThread = mDownloadThreadMap.get(remoteurl);
				if ((downloadThread != null) && downloadThread.isRunning() && localPath.equals(downloadThread.getSavePath())) {
					return;
				}
			}
			if (mDownloadStatusChangListenerMap != null) {
				synchronized (mDownloadStatusChangListenerMap) {
					mDownloadStatusChangListenerMap.put(remoteurl, downLoadStatusChangeListener);
				}
			}
			if (mProgressChangeListenerMap != null) {
				synchronized (mProgressChangeListenerMap) {
					mProgressChangeListenerMap.put(remoteurl, progressChangeListener);
				}
			}
			if (mDownloadSaveLocalPathMap != null) {
				synchronized (mDownloadSaveLocalPathMap) {
					mDownloadSaveLocalPathMap.put(remoteurl, localPath);
				}
			}
			// Resumes from the local file's length. For example, a partial file of 4096 bytes
			// requests "bytes=4096-" up to the total length. rangeTo 0 makes the job clamp the end
			// to the total. A job already running into the same path is kept, as in startDownload.
			long rangeFrom = 0;
			// A missing file leaves rangeFrom at 0. With rangeTo also 0, the job downloads the
			// whole file without a Range header.
			File file = new File(localPath);
			if (file.exists()) {
				rangeFrom = file.length();
			}
			IDownloadThread mDownloadThread = new DownloadThread(remoteurl, localPath, rangeFrom, 0, tag, mMessageHandler);
			if (mExecutorService != null) {
				if (mDownloadThreadMap != null) {
					synchronized (mDownloadThreadMap) {
						mDownloadThreadMap.put(remoteurl, mDownloadThread);
					}
				}
				mExecutorService.submit((Runnable) mDownloadThread);
			}
		}
	}

	/**
	 * Leaves the partially written file on disk, so startPointDownload can later resume from its
	 * length. Disconnecting breaks the worker's read. The resulting status message then finds no
	 * listener, because the listener maps were cleared here.
	 */
	@Override
	public void stopDownload(String remoteUrl) {
		if (remoteUrl != null) {
			if (mDownloadThreadMap != null) {
				synchronized (mDownloadThreadMap) {
					IDownloadThread mDownloadThread = mDownloadThreadMap.remove(remoteUrl);
					if (mDownloadThread != null) {
						mDownloadThread.stopConnection();
					}
				}
			}
			if (mProgressChangeListenerMap != null) {
				synchronized (mProgressChangeListenerMap) {
					mProgressChangeListenerMap.remove(remoteUrl);
				}
			}
			if (mDownloadStatusChangListenerMap != null) {
				synchronized (mDownloadStatusChangListenerMap) {
					mDownloadStatusChangListenerMap.remove(remoteUrl);
				}
			}
			if (mDownloadSaveLocalPathMap != null) {
				synchronized (mDownloadSaveLocalPathMap) {
					mDownloadSaveLocalPathMap.remove(remoteUrl);
				}
			}
		}
	}

	@Override
	public void stopAllDownload() {
		if (mDownloadThreadMap != null) {
			// iterate over a copy, stopDownload removes entries from the map
			for (String url : mDownloadThreadMap.keySet().toArray(new String[0])) {
				stopDownload(url);
			}
		}
	}

	@Override
	public void cancelDownload(String remoteUrl) {
		if (remoteUrl != null) {
			if (mDownloadThreadMap != null) {
				IDownloadThread mDownloadThread = mDownloadThreadMap.remove(remoteUrl);
				if (mDownloadThread != null) {
					mDownloadThread.stopConnection();
				}
			}
			if (mProgressChangeListenerMap != null) {
				synchronized (mProgressChangeListenerMap) {
					mProgressChangeListenerMap.remove(remoteUrl);
				}
			}
			if (mDownloadStatusChangListenerMap != null) {
				synchronized (mDownloadStatusChangListenerMap) {
					mDownloadStatusChangListenerMap.remove(remoteUrl);
				}
			}
			if (mDownloadSaveLocalPathMap != null) {
				synchronized (mDownloadSaveLocalPathMap) {
					String savePath = mDownloadSaveLocalPathMap.remove(remoteUrl);
					if (savePath != null) {
						new File(savePath).delete();
					}
				}
			}
		}
	}

	@Override
	public void cancelAllDownload() {
		if (mDownloadThreadMap != null) {
			// iterate over a copy, cancelDownload removes entries from the map
			for (String url : mDownloadThreadMap.keySet().toArray(new String[0])) {
				cancelDownload(url);
			}
		}
	}

	private void initExecutorService() {
		// Five worker threads, so a sixth concurrent download waits until one finishes or is
		// stopped.
		mExecutorService = Executors.newFixedThreadPool(5);
	}

	private void initHashMaps() {
		mProgressChangeListenerMap = new HashMap<String, IOnProgressChangeListener>();
		mDownloadStatusChangListenerMap = new HashMap<String, IOnDownLoadStatusChangeListener>();
		mDownloadSaveLocalPathMap = new HashMap<String, String>();
		mDownloadThreadMap = new HashMap<String, IDownloadThread>();
	}

	private void initMessageHandler() {
		// Runs on the Handler's Looper thread and expects msg.obj to be a DownloadMessage, which
		// is what DownloadThread posts. Type 2 carries position and total for the progress
		// listener. Type 1 carries a status for the status listener.
		mMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if ((mDownloadStatusChangListenerMap != null) && msg != null && msg.obj != null) {
					DownloadMessage message = (DownloadMessage) msg.obj;
					synchronized (mDownloadStatusChangListenerMap) {
						// type 2: progress change, type 1: status change
						if (message.mType == 2) {
							if (mProgressChangeListenerMap != null) {
								IOnProgressChangeListener progressChangeListener = mProgressChangeListenerMap.get(message.mRemoteurl);
								if (progressChangeListener != null) {
									progressChangeListener.onProgressChange(message.mPosition, message.mTotal);
								}
							}
						} else if (message.mType == 1) {
							IOnDownLoadStatusChangeListener DownLoadStatusChangeListener;
							// The job's thread and listener entries are removed before the
							// listener is called, so a terminal status reaches its listener at
							// most once. Later messages for that URL find no listener. Other
							// statuses, such as the STATUS_ERROR codes or a raw HTTP code, leave
							// the entries in place.
							if ((message.mStatus == DownloadThread.STATUS_DONE) || (message.mStatus == DownloadThread.STATUS_FAIL)) {
								if (mDownloadThreadMap != null) {
									synchronized (mDownloadThreadMap) {
										IDownloadThread downloadThread = mDownloadThreadMap.remove(message.mRemoteurl);
										if (downloadThread != null) {
											// The job has already disconnected in setStatusChange,
											// so this call only makes sure the connection is
											// released.
											downloadThread.stopConnection();
										}
									}
								}
								DownLoadStatusChangeListener = mDownloadStatusChangListenerMap.remove(message.mRemoteurl);
								mProgressChangeListenerMap.remove(message.mRemoteurl);
							} else {
								DownLoadStatusChangeListener = mDownloadStatusChangListenerMap.get(message.mRemoteurl);
							}
							if (DownLoadStatusChangeListener != null) {
								DownLoadStatusChangeListener.onDownloadStatusChange(message.mRemoteurl, message.mStatus);
							}
						}
					}
				}
			}
		};
	}

}

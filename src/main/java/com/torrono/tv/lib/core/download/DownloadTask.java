/*
 * Wraps one DownloadRunnable behind the IDownloadTask interface. start stores the parameters and
 * submits a new runnable to the given ThreadPoolProxy, while pause and resume forward to that
 * runnable. stop sets the runnable's stop flag, asks the pool to remove it, then clears the task's
 * references. After stop, pause and resume do nothing until start is called again.
 */
package com.torrono.tv.lib.core.download;

/**
 * Description:
 * 封装下载任务，用于操作单个下载任务的方法
 */
public class DownloadTask implements IDownloadTask {

	private IDownloadCallback mCallback;

	private String mDownloadUrl;
	private int mDownloadSpeed;

	private boolean mSaveAsFile;
	private String mSaveDirPath;
	private String mSaveFileName;

	private DownloadRunnable mDownloadRunnable;
	private ThreadPoolProxy mThreadProxy;

	@Override
	public void start(String downloadUrl, int downloadSpeed, boolean saveAsFile, String saveDirPath, String saveFileName, ThreadPoolProxy threadProxy, IDownloadCallback callback) {
		mDownloadUrl = downloadUrl;
		mDownloadSpeed = downloadSpeed;
		mSaveAsFile = saveAsFile;
		mSaveDirPath = saveDirPath;
		mSaveFileName = saveFileName;

		mThreadProxy = threadProxy;
		mCallback = callback;
		// An empty URL or a missing pool is reported as an invalid-URL failure on the caller's
		// thread, and nothing is submitted.
		if (isEmpty(mDownloadUrl) || mThreadProxy == null) {
			if (mCallback != null) {
				mCallback.onDownloadFail(IDownloadCallback.CODE_FAIL_INVALID_DOWNlOAD_URL, "下载地址为空");
			}
		} else {
			doDownload();
		}
	}

	@Override
	public void stop() {
		if (mDownloadRunnable != null) {
			mDownloadRunnable.stop();
		}
		// Removal is requested after the stop flag is set. Even if the runnable still reaches a
		// thread, its run returns at once.
		removeRunnable();

		mDownloadUrl = null;
		mDownloadSpeed = 0;
		mCallback = null;
		mThreadProxy = null;
		mDownloadRunnable = null;
	}

	@Override
	public void pause() {
		if (mDownloadRunnable != null) {
			mDownloadRunnable.pause();
		}
	}

	@Override
	public void resume() {
		if (mDownloadRunnable != null) {
			mDownloadRunnable.resume();
		}
	}

	private void removeRunnable() {
		if (mThreadProxy != null && mDownloadRunnable != null) {
			mThreadProxy.remove(mDownloadRunnable);
		}
	}

	/**
	 * 开始下载任务，交由线程池执行
	 */
	private void doDownload() {
		if (mThreadProxy != null) {
			// A fresh runnable is built on every start, since a runnable that has been stopped
			// stays stopped.
			mDownloadRunnable = new DownloadRunnable(mDownloadUrl, mDownloadSpeed, mSaveAsFile, mSaveDirPath, mSaveFileName, mCallback);
			mThreadProxy.execute(mDownloadRunnable);
		}
	}

	private boolean isEmpty(String targetStr) {
		if (targetStr == null || "".equals(targetStr)) {
			return true;
		}

		return false;
	}

}

/*
 * Downloads one URL on whichever thread runs it, optionally writing the bytes to a file, with
 * optional per-second throttling and progress callbacks. run picks or creates the target file.
 * doDownload then opens the connection, requires HTTP 200, streams the body in 1 KB reads and
 * reports start, percent changes, success or failure through IDownloadCallback. pause, resume and
 * stop only flip volatile flags that the read loop polls, so other threads can call them. A
 * stopped or failed download deletes its partly written file.
 */
package com.torrono.tv.lib.core.download;

import android.text.TextUtils;
import android.util.Log;

import com.torrono.tv.lib.core.utils.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Description:
 * 封装单个下载任务为Runnable
 */
public class DownloadRunnable implements Runnable {

	/**
	 * May be null; every callback helper checks it before calling.
	 */
	private IDownloadCallback mCallback;

	private String mDownloadUrl;
	/**
	 * Throttle limit in KB per second; zero or below means unlimited.
	 */
	private int mDownloadSpeed;
	/**
	 * Cleared by stop. It is checked before starting and on each loop pass, and afterwards decides
	 * whether the result is reported as success or the file is deleted.
	 */
	private volatile boolean mRunning = true;
	private volatile boolean mPause;

	private boolean mSaveAsFile;
	private String mSaveDirPath;
	/**
	 * When empty, getFileFromUrl builds a name and stores it back here.
	 */
	private String mSaveFileName;

	public DownloadRunnable(String downloadUrl, int downloadSpeed, boolean saveAsFile, String saveDirPath,
			String saveFileName, IDownloadCallback callback) {
		mDownloadUrl = downloadUrl;
		mDownloadSpeed = downloadSpeed;

		mSaveAsFile = saveAsFile;
		mSaveDirPath = saveDirPath;
		mSaveFileName = saveFileName;

		mCallback = callback;
	}

	/** 暂停 */
	public void pause() {
		mPause = true;
	}

	/** 恢复 */
	public void resume() {
		mPause = false;
	}

	/** 停止（退出）下载 */
	public void stop() {
		mRunning = false;
	}

	@Override
	public void run() {
		// A stop issued before a thread picks this task up skips the download and all callbacks.
		if (!mRunning) {
			return;
		}

		File saveFile = null;
		// Without file saving, saveFile stays null, and the bytes are read and counted but
		// discarded.
		if (mSaveAsFile) {
			saveFile = getFileFromUrl(mDownloadUrl, mSaveDirPath);
		}
		doDownload(saveFile);
	}

	/**
	 * 获得文件
	 */
	private File getFileFromUrl(String url, String path) {
		File ret = null;
		File dir = null;
		if (!TextUtils.isEmpty(path)) {
			if (!path.endsWith(File.separator)) {
				path += File.separator;
			}

			dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}

		// With no directory path there is nowhere to save, so null is returned and doDownload runs
		// as if saving were off.
		if (dir == null) {
			return null;
		}

		String fileName = null;
		if (TextUtils.isEmpty(mSaveFileName)) {
			// The name is the text after the last slash, with any query string cut off, prefixed
			// by MD5Utils.getMD5Str of the full URL. For a URL ending in /a/video.mp4?t=1, the
			// name is that hash followed by video.mp4.
			fileName = url.substring(url.lastIndexOf("/") + 1);// 获取文件名

			try {
				if (!TextUtils.isEmpty(fileName) && fileName.contains("?")) {
					fileName = fileName.substring(0, fileName.indexOf("?"));// 去掉后面参数
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			fileName = MD5Utils.getMD5Str(url) + fileName;
			mSaveFileName = fileName;
		} else {
			fileName = mSaveFileName;
		}

		ret = new File(path + fileName);
		// An existing file of the same name is replaced by a new empty one, so each run writes
		// from byte zero.
		if (ret.exists()) {
			ret.delete();
		}
		try {
			ret.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			// If creation fails, null is returned; the download still runs but saves nothing.
			ret = null;
		}

		return ret;
	}

	/**
	 * 文件下载
	 */
	private void doDownload(File saveFile) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(mDownloadUrl);
			// HTTPS connections get their socket factory replaced before connecting, which must
			// happen before getResponseCode opens the connection.
			if (mDownloadUrl.startsWith("https")) {
				conn = (HttpsURLConnection) url.openConnection();
				enableTls12((HttpsURLConnection) conn);
			} else {
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");// 设置请求方法为GET
			}

			// The same 5-second value serves as both the connect and the read timeout. A timeout
			// surfaces as an IOException and is reported with the IO failure code.
			int TIMEOUT_CONNECT = 5 * 1000;
			conn.setConnectTimeout(TIMEOUT_CONNECT);
			conn.setReadTimeout(TIMEOUT_CONNECT);

			int responseCode = conn.getResponseCode();
			// Any status other than 200, such as 206 or 404, is reported as a failure, and the
			// start callback is never sent.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				callbackFail(IDownloadCallback.CODE_FAIL_RESPONSE_CODE, "连接失败，错误码：" + responseCode + "，下载链接： "
						+ mDownloadUrl);
				deleteFile(saveFile);
				return;
			}

			callbackStart();

			is = conn.getInputStream();// 获取输入流
			if (saveFile != null) {
				fos = new FileOutputStream(saveFile);// 获取输出流
			}

			// getContentLength returns -1 when the length is unknown. In that case percent stays 0
			// and no loading callback is sent.
			int fileSize = conn.getContentLength();// 根据响应获取文件大小
			int downloadedSize = 0;
			byte[] buffer = new byte[1024];
			int numread = 0;
			int percent = 0;
			int downloadedSizeOneSecond = 0;
			long start = System.currentTimeMillis();
			int speed = mDownloadSpeed * 1024;// 每秒钟需要下载的字节数
			while (mRunning) {
				// While paused, the loop sleeps in 1-second steps without reading, so a stop still
				// ends it within about a second.
				if (mPause) {
					Thread.sleep(1000);
					continue;
				}
				if ((numread = is.read(buffer)) == -1) {
					break;
				}

				if (fos != null) {
					fos.write(buffer, 0, numread);
				}
				downloadedSize += numread;

				// Computed in float so downloadedSize * 100 cannot overflow an int; 512000 of
				// 1024000 bytes gives 50.
				int tmpPercent = fileSize > 0 ? (int) (downloadedSize * 100f / fileSize) : 0;
				// Throttling uses 1-second windows starting at start. With a speed of 100, the
				// limit is 102400 bytes. If 102401 bytes have arrived 300 ms into a window, the
				// thread sleeps the remaining ~700 ms and a new window begins. A window that
				// passes without reaching the limit simply restarts.
				if (mDownloadSpeed > 0) {// 小于等于0不限速
					long tmp = start + 1000 - System.currentTimeMillis();
					if (tmp > 0) {// 判断当前时间是否已经超过1秒
						if (downloadedSize - downloadedSizeOneSecond > speed) {
							Thread.sleep(tmp);// 当前秒下载字节数超过每秒下载字数，则休眠到1秒
							start = System.currentTimeMillis();
							downloadedSizeOneSecond = downloadedSize;
						}
					} else {
						start = System.currentTimeMillis();
						downloadedSizeOneSecond = downloadedSize;
						// 时间超过一秒，重置初始值
					}
				}

				// Progress is reported only when the whole-number percent changes, not on every 1
				// KB read.
				if (tmpPercent != percent) {
					Log.i("info", tmpPercent + "" + " ： " + percent + " : " + downloadedSize + " : " + fileSize);
					callbackLoading(tmpPercent, downloadedSize, fileSize);
					percent = tmpPercent;
				}
			}

			if (fos != null) {
				fos.flush();
				fos.close();
				fos = null;
			}
			is.close();
			is = null;

			// The loop ends at end of stream or because stop cleared mRunning. A stopped download
			// is discarded with neither a success nor a fail callback.
			if (!mRunning) {
				deleteFile(saveFile);
			} else {
				callbackSucceed(saveFile == null ? "" : saveFile.getPath());// 下载成功
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
			deleteFile(saveFile);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			callbackFail(IDownloadCallback.CODE_FAIL_INVALID_DOWNlOAD_URL, "非法的下载链接： " + mDownloadUrl);// URL错误
			deleteFile(saveFile);
		} catch (IOException e) {
			e.printStackTrace();
			callbackFail(IDownloadCallback.CODE_FAIL_IO_EXCEPTION, "下载IO异常： " + mDownloadUrl);
			deleteFile(saveFile);
		} catch (Exception e) {
			e.printStackTrace();
			callbackFail(IDownloadCallback.CODE_FAIL_DOWNLOAD, "其他下载异常，" + e.toString());
			deleteFile(saveFile);
		} finally {
			// The streams are still open here only when an exception skipped the normal close
			// above.
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 删除文件 */
	private static void deleteFile(File saveFile) {
		if (saveFile != null) {
			saveFile.delete();
		}
	}

	/** 使用系统默认证书校验，并启用TLS1.2 */
	private SSLSocketFactory enableTls12(HttpsURLConnection conn) {
		// Returns the factory the connection had before it is replaced.
		SSLSocketFactory oldFactory = conn.getSSLSocketFactory();
		try {
			final SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null key and trust managers make SSLContext.init use the platform defaults for
			// certificate checks.
			sslContext.init(null, null, new SecureRandom());
			final SSLSocketFactory newFactory = sslContext.getSocketFactory();

			conn.setSSLSocketFactory(new Tls12SocketFactory(newFactory));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oldFactory;
	}

	private void callbackStart() {
		if (mCallback != null) {
			mCallback.onDownloadStart();
		}
	}

	private void callbackLoading(int percent, long downloadedSize, long fileSize) {
		if (mCallback != null) {
			mCallback.onDownloadLoading(percent, downloadedSize, fileSize);
		}
	}

	private void callbackSucceed(String filePath) {
		if (mCallback != null) {
			mCallback.onDownloadSucceed(filePath);
		}
	}

	private void callbackFail(int errCode, String errMsg) {
		if (mCallback != null) {
			mCallback.onDownloadFail(errCode, errMsg);
		}
	}
}

/*
 * Downloads the frame images of one animation into a folder named after the animation code under a
 * base directory, one frame at a time, and writes a version record once the last frame is saved.
 * start checks free storage and its arguments, then parses the JSON descriptor into a code, a
 * version and an ordered URL list. If the stored version already matches, it reports success at
 * once; otherwise it clears the folder and queues the first frame. Each frame runs as a
 * DownloadRunnable on the ThreadPoolProxy and reports to mInnerCallback, which advances
 * mCurFrameUrlIndex and queues the next frame, so frames download strictly in order. Failure or
 * completion calls stop, which clears the shared state.
 */
package com.torrono.ott.lib.animation.frame.file;

import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameAnimDownloadTask implements IDownloadTask {

	private static final String TAG = FrameAnimDownloadTask.class.getSimpleName();

	/**
	 * Read from the descriptor's "code" key; it is also the name of the frame folder under
	 * mDefaultDirPath.
	 */
	private String mAnimCode;
	/**
	 * Taken once from the first frame URL's extension and reused for every frame file name and for
	 * the version record.
	 */
	private String mFrameImageFormat;
	private String mFrameVersionFileName = "version.txt";
	/**
	 * Index of the frame in flight; it drives the progress sum, the saved file name and the test
	 * for the last frame.
	 */
	private int mCurFrameUrlIndex = 0;

	private String mDownloadJson;
	private String mDefaultDirPath;
	private int mDownloadSpeed;
	private int mFrameVersionCode;
	private boolean mSaveAsFile;
	private boolean mDebug = false;
	// 最少可用存储空间（字节）
	private long mLimitSD = 52428800L;

	/**
	 * Frame URLs in download order, filled by parseRealUrls and set to null by stop.
	 */
	private ArrayList<String> mFrameFileUrls;
	private ThreadPoolProxy mThreadProxy;
	private DownloadRunnable mDownloadRunnable;
	private IDownloadCallback mCallback;
	private IDownloadCallback mInnerCallback = new IDownloadCallback() {

		@Override
		public void onDownloadStart() {
			logI("onDownloadStart : " + mCurFrameUrlIndex);
			// Each frame's runnable reports a start, but only the first one is forwarded, so the
			// caller sees a single start per animation.
			if (mCallback != null && mCurFrameUrlIndex == 0) {
				mCallback.onDownloadStart();
			}
		}

		@Override
		public void onDownloadLoading(int progress, long startByte, long endByte) {
			if (mCallback != null && mFrameFileUrls != null) {
				// Overall percent is (finished frames × 100 + current frame percent) / frame
				// count; with 4 frames, index 1 and progress 50 this gives 150 / 4 = 37.5,
				// truncated to 37.
				int totalProgress = (int) (((mCurFrameUrlIndex * 100.0f) + progress) / mFrameFileUrls.size());
				mCallback.onDownloadLoading(totalProgress, mCurFrameUrlIndex, mFrameFileUrls.size());
			}
		}

		@Override
		public void onDownloadFail(int code, String msg) {
			logI("onDownloadFail : " + msg);
			if (mCallback != null) {
				mCallback.onDownloadFail(code, msg);
			}
			// The failure is forwarded before stop, because stop sets mCallback to null.
			stop();
		}

		@Override
		public void onDownloadSucceed(String path) {
			// Shares the instance lock with stop, so advancing to the next frame and tearing down
			// cannot interleave.
			synchronized (FrameAnimDownloadTask.this) {
				logI("onDownloadSucceed : " + mCurFrameUrlIndex);
				removeRunnable();
				if (mFrameFileUrls != null && mFrameFileUrls.size() > 0 && mCurFrameUrlIndex == mFrameFileUrls.size() - 1) { // 下载完毕（修改版本信息）
					logI("onDownloadSucceed all : " + mAnimCode);
					// Written only after the last frame succeeds, so isLastVersion can only match
					// a folder whose download finished.
					String versionFilePath = mDefaultDirPath + File.separator + mAnimCode + File.separator + mFrameVersionFileName;
					JSONObject analysisJson = null;
					try {
						analysisJson = new JSONObject();
						analysisJson.put("version", mFrameVersionCode);
						analysisJson.put("frameCount", mFrameFileUrls.size());
						analysisJson.put("format", mFrameImageFormat);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					writeStringToFile(versionFilePath, analysisJson.toString());

					if (mCallback != null) {
						mCallback.onDownloadSucceed(mAnimCode);
					}
					stop();
				} else { // 下载下一帧
					// Advancing before downloadFrame makes the next runnable use the next URL and
					// file name.
					mCurFrameUrlIndex++;
					downloadFrame();
				}
			}
		}
	};

	/**
	 * 设置是否需要打印日志；(默认false)
	 * 
	 * @param debug
	 *            如果为true，打印日志。
	 * 
	 */
	public FrameAnimDownloadTask setDebug(boolean debug) {
		this.mDebug = debug;
		return this;
	}

	@Override
	public void start(String downloadPath, int downloadSpeed, boolean isSaveToFile, String defaultDirPath, String animCode, ThreadPoolProxy threadProxy, IDownloadCallback callback) {
		this.mDownloadJson = downloadPath;
		this.mSaveAsFile = isSaveToFile;
		this.mDefaultDirPath = defaultDirPath;
		this.mDownloadSpeed = downloadSpeed;
		this.mThreadProxy = threadProxy;
		this.mCallback = callback;

		// 检测本地存储空间是否足够
		long sdAvailableSize = getSDAvailableSize();
		logI("sdAvailableSize : " + sdAvailableSize);
		// The limit is 52428800 bytes, which is 50 MiB.
		if (sdAvailableSize < mLimitSD) {
			callbackFail(IDownloadCallback.CODE_FAIL_IO_EXCEPTION, "存储空间不足");
			return;
		}
		if (isEmpty(this.mDownloadJson) || this.mThreadProxy == null) {
			callbackFail(IDownloadCallback.CODE_FAIL_INVALID_DOWNlOAD_URL, "下载地址为空");
			return;
		}
		if (isEmpty(this.mDefaultDirPath)) {
			callbackFail(IDownloadCallback.CODE_FAIL_INVALID_SAVE_PATH, "存储文件夹路径为空");
			return;
		}
		// Reset before parsing so a repeated start begins again at the first frame.
		mCurFrameUrlIndex = 0;

		parseRealUrls(mDownloadJson);
		// parseRealUrls returns early on bad JSON or an empty list, leaving the code empty or the
		// list null or empty, which are all caught here.
		if (isEmpty(mAnimCode) || mFrameFileUrls == null || mFrameFileUrls.size() <= 0) {
			callbackFail(IDownloadCallback.CODE_FAIL_INVALID_DOWNlOAD_URL, "下载列表为空");
			return;
		}
		// The frame folder must resolve to a strict child of the base directory, so a code
		// containing ".." or separators that lead outside it is rejected before anything is
		// deleted.
		if (!isInsideDir(mDefaultDirPath, mDefaultDirPath + File.separator + mAnimCode)) {
			callbackFail(IDownloadCallback.CODE_FAIL_INVALID_SAVE_PATH, "存储文件夹路径错误");
			return;
		}
		// 版本对比，如果是最新版本，直接回调成功
		if (isLastVersion(mDefaultDirPath, mAnimCode, mFrameVersionFileName, mFrameVersionCode)) {
			callbackSucceed(mAnimCode);
			return;
		}

		// Old frames are removed first, because the frame count or format may differ from the
		// stored set.
		deleteFile(mDefaultDirPath + File.separator + mAnimCode);
		mkdirs(mDefaultDirPath + File.separator + mAnimCode);
		downloadFrame();
	}

	@Override
	public synchronized void stop() {
		if (mDownloadRunnable != null) {
			mDownloadRunnable.stop();
		}
		removeRunnable();
		// Once these are cleared, downloadFrame queues nothing more and late inner callbacks find
		// no caller callback.
		mDownloadJson = null;
		mDownloadSpeed = 0;
		mDefaultDirPath = null;
		mCallback = null;
		mThreadProxy = null;
		mDownloadRunnable = null;
		mFrameFileUrls = null;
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

	private void downloadFrame() {
		// After stop, mThreadProxy and mFrameFileUrls are null, so this guard stops the chain.
		if (mThreadProxy != null && mFrameFileUrls != null && mFrameFileUrls.size() > mCurFrameUrlIndex) {
			if (TextUtils.isEmpty(mFrameImageFormat)) {
				mFrameImageFormat = getFrameImageFormat(mFrameFileUrls.get(mCurFrameUrlIndex));
			}
			// Frames are saved as index plus format, for example index 3 with format "png" gives
			// "3.png".
			mDownloadRunnable = new DownloadRunnable(mFrameFileUrls.get(mCurFrameUrlIndex), mDownloadSpeed, mSaveAsFile, mDefaultDirPath + File.separator + mAnimCode, mCurFrameUrlIndex + "." + mFrameImageFormat, mInnerCallback);
			mThreadProxy.execute(mDownloadRunnable);
		}
	}

	/**
	 * 解析URL中的格式
	 * 
	 * @param url
	 * @return
	 */
	private String getFrameImageFormat(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null) {
			return "";
		}
		int index = name.lastIndexOf(".");
		if (index > 0) {
			return name.substring(index + 1);
		}
		return "";
	}

	private void parseRealUrls(String download) {
		JSONObject json = null;
		if (download != null && !"".equals(download)) {
			try {
				json = new JSONObject(download);
				// optString yields "" and optInt yields 0 when a key is missing, so a missing code
				// ends parsing at the empty check.
				mAnimCode = json.optString("code");
				mFrameVersionCode = json.optInt("version");
				JSONArray imageList = json.optJSONArray("imageList");
				if (TextUtils.isEmpty(mAnimCode) || imageList == null || imageList.length() <= 0) {
					return;
				}
				// The list is created only when null; entries are appended, and only stop resets
				// it to null.
				if (mFrameFileUrls == null) {
					mFrameFileUrls = new ArrayList<String>();
				}
				for (int i = 0; i < imageList.length(); i++) {
					mFrameFileUrls.add(imageList.optString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false when the folder, the file or its content is missing, or when the JSON does not
	 * parse.
	 */
	private boolean isLastVersion(String dirPath, String animCode, String fileName, int versionCode) {
		String animDirPath = dirPath + File.separator + animCode;
		File file = new File(animDirPath);
		if (file.exists()) {
			String filePath = animDirPath + File.separator + fileName;
			String fileContent = readStringFromFile(filePath);
			if (!TextUtils.isEmpty(fileContent)) {
				try {
					JSONObject json = new JSONObject(fileContent);
					String version = json.optString("version", "-1");
					return Integer.parseInt(version) == versionCode;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	private void callbackFail(int code, String msg) {
		if (mCallback != null) {
			mCallback.onDownloadFail(code, msg);
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links; with base "/data/anim" and code "../x" the
	 * child becomes "/data/x", which lacks the "/data/anim/" prefix, and a child equal to the base
	 * fails the length test.
	 */
	private boolean isInsideDir(String dirPath, String childPath) {
		try {
			String base = new File(dirPath).getCanonicalPath();
			String child = new File(childPath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return child.startsWith(prefix) && child.length() > prefix.length();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void callbackSucceed(String path) {
		if (mCallback != null) {
			mCallback.onDownloadSucceed(path);
		}
	}

	/**
	 * 从文件读取内容字符串
	 * 
	 * @param filePath
	 * @return
	 */
	private String readStringFromFile(String filePath) {
		// Returns null for a missing file; blank lines are skipped, lines are joined without
		// newlines and the result is trimmed, and after a read error it returns whatever was read
		// before it.
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(fileIn);
			BufferedReader bufReader = new BufferedReader(reader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				if (isEmpty(line)) {
					continue;
				}
				buffer.append(line);
			}
			fileIn.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer.toString().trim();
	}

	/**
	 * 写字符串到文件
	 * 
	 * @param filePath
	 *            文件路径
	 */
	private void writeStringToFile(String filePath, String string) {
		// Any existing file is deleted and recreated, then the string is written as UTF-8.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fileOut = null;
		try {
			fileOut = new FileOutputStream(file);
			byte[] buffer = string.getBytes("UTF-8");
			fileOut.write(buffer, 0, buffer.length);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void mkdirs(String path) {
		if (isEmpty(path)) {
			return;
		}
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Children are deleted first, because File.delete fails on a directory that is not empty.
	 */
	private void deleteFile(String path) {
		if (isEmpty(path)) {
			return;
		}
		try {
			File file = new File(path);
			if (file.exists()) {
				File[] children = file.listFiles();
				if (children != null) {
					for (File child : children) {
						deleteFile(child.getPath());
					}
				}
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void createFile(String path) {
		if (isEmpty(path)) {
			return;
		}
		try {
			File file = new File(path);
			file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取sd卡的可用容量 未mounted时返回内部存储的可用容量
	 * 
	 * @return
	 */
	private long getSDAvailableSize() {
		// Measures external storage when it is mounted, otherwise the data partition.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().toString();
			return getAvailableSize(path);
		}
		return getAvailableSize(Environment.getDataDirectory().getPath());
	}

	/**
	 * 获取可用容量（字节）
	 * 
	 * @param path
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private long getAvailableSize(String path) {
		StatFs statfs = new StatFs(path);
		statfs.restat(path);
		// The cast to long comes before the multiplication so large volumes do not overflow int;
		// 1,000,000 blocks of 4096 bytes give 4,096,000,000, above the int maximum.
		long size = (long) statfs.getAvailableBlocks() * statfs.getBlockSize();
		return size;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param url
	 * @return
	 */
	private boolean isEmpty(String url) {
		return (url == null || "".equals(url));
	}

	private void logI(String msg) {
		if (mDebug && !TextUtils.isEmpty(msg)) {
			Log.i(TAG, msg);
		}
	}
}

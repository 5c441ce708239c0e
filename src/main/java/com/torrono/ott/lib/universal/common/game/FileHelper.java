/*
 * Static file helpers that fetch, unpack, rename and delete module files. downloadFile starts a
 * thread that checks the target folder, the HTTP status and the free space. That thread streams
 * the body into a file named after the last URL path segment and reports whole-percent progress
 * and at most one final result through IDownloadCallback on that thread. unZipFile extracts an
 * archive and checks that each entry stays inside the target directory. renameFile and removeFile
 * let callers swap or clear directories around an extraction.
 */
package com.torrono.ott.lib.universal.common.game;

import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 提供文件操作的帮助类
 * 		包括文件下载、解压文件
 */
public class FileHelper {
	private static final String TAG = FileHelper.class.getSimpleName();
	
	/**
	 * These are the result codes passed to onDownloadResult; only RESULT_DOWNLOAD_SUCCESS means
	 * the file at the reported path was fully written.
	 */
	public static final int RESULT_DOWNLOAD_ERROR = 0x1002;//下载出错
	public static final int RESULT_DOWNLOAD_SUCCESS = 0x1001;//下载成功
	public static final int RESULT_DOWNLOAD_OUT_OF_SPACE = 0x1003;//空间剩余不足
	public static final int RESULT_DOWNLOAD_CANNOT_CREATE_DIRECTORY = 0x1004;//文件夹无法在该路径下创建
	
	/**
	 * 创建线程进行文件下载操作
	 * @param url 文件下载链接
	 * @param storePath 下载文件存储路径
	 * @param downloadCallback 下载过程中的回调...
	 */
	public static void downloadFile(final String id, final String url, final String storePath, final IDownloadCallback downloadCallback) {
		// Returns at once; all callbacks for this download run on the new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				startDownload(id, url, storePath, downloadCallback);
			}
		}).start();
	}
	
	//是否下载成功交由回调实现，服务器、文件空间、网络连接
	private static void startDownload(String id, String url, String storePath, IDownloadCallback downloadCallback) {
		// An empty URL or a missing callback ends the download without any callback.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (null == downloadCallback) {
			return;
		}
		//创建下载文件的存储文件夹,不存在表徴失败
		File dirFile = new File(storePath);
		if (!dirFile.exists()) {
			// mkdir creates only the last folder, so the parent of storePath must already exist,
			// or CANNOT_CREATE_DIRECTORY is reported.
			if (!dirFile.mkdir()) {
				downloadCallback.onDownloadResult(id, RESULT_DOWNLOAD_CANNOT_CREATE_DIRECTORY, storePath);
				return;
			}
		}
		int lastIndexOf = url.lastIndexOf("/");
		String fileFullPath = storePath + File.separator + url.substring(lastIndexOf + 1);
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			URL downloadUrl = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) downloadUrl.openConnection();
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(false);
			urlConnection.setRequestMethod("GET");
			// getResponseCode opens the connection; any status other than 200 is reported as a
			// download error.
			int responseCode = urlConnection.getResponseCode();
			if (HttpURLConnection.HTTP_OK != responseCode) {
				downloadCallback.onDownloadResult(id, RESULT_DOWNLOAD_ERROR, fileFullPath);
				return;
			}
			
			//获取文件大小
			int totalLength = urlConnection.getContentLength();
			int availableSize = getAvailableSize(storePath);
			//空间不足
			if (totalLength >= availableSize) {
				downloadCallback.onDownloadResult(id, RESULT_DOWNLOAD_OUT_OF_SPACE, fileFullPath);
				return;
			}
			File downloadFile = new File(fileFullPath);
			fileOutputStream = new FileOutputStream(downloadFile);
			inputStream = urlConnection.getInputStream();
			byte[] bt = new byte[1024];
			int length = -1;
			int readLength = 0;
			int percentage = 0;
			while ((length = inputStream.read(bt)) != -1) {
				fileOutputStream.write(bt, 0, length);
				readLength += length;
				//这里要计算当前下载的百分比，已经下载的大小除总大小即为当前下载的百分比
				int currentPercentage = (int) ((float)readLength / totalLength * 100);
				// Reporting only when the whole percent changes limits progress to about one
				// callback per percent.
				if (totalLength > 0 && currentPercentage != percentage) {
					downloadCallback.onDownloadProgress(id, currentPercentage, totalLength);
					percentage = currentPercentage;
				}
			}
			fileOutputStream.flush();
			downloadCallback.onDownloadResult(id, RESULT_DOWNLOAD_SUCCESS, fileFullPath);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			downloadCallback.onDownloadResult(id, RESULT_DOWNLOAD_ERROR, fileFullPath);
		} catch (IOException e) {
			e.printStackTrace();
			downloadCallback.onDownloadResult(id, RESULT_DOWNLOAD_ERROR, fileFullPath);
		} finally {
			// Runs on every path, including the early returns above, where both streams are still
			// null.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	//根据路径获取可用空间大小
	public static int getAvailableSize(String dirPath) {
		// An empty path yields 0, which makes the download's space check fail for any known
		// length.
		if (TextUtils.isEmpty(dirPath)) {
			return 0;
		}
		StatFs statFs = new StatFs(dirPath);
		int total = 0;
		int available = 0;
		int blockSize = 0;
		// The long getters exist only from API 18; older releases use the int versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && null != statFs) {
			blockSize = (int) statFs.getBlockSizeLong();
			total = (int) statFs.getBlockCountLong();
			available = (int) statFs.getAvailableBlocksLong();
		} else if (null != statFs) {
			blockSize = statFs.getBlockSize();
			total = statFs.getBlockCount();
			available = statFs.getAvailableBlocks();
		}
		// multiply as long so that sizes above 2 GB do not wrap around
		long availableBytes = (long) available * blockSize;
		// When no free blocks are reported, the total capacity is used instead, so the result can
		// exceed the real free space.
		if (availableBytes <= 0) {
			availableBytes = (long) total * blockSize;
		}
		Log.i(TAG, "total:" + (long) total * blockSize);
		Log.i(TAG, "available:" + availableBytes);
		// Clamped rather than wrapped: 4096-byte blocks times 1,000,000 free blocks is
		// 4,096,000,000 bytes, which returns 2147483647.
		return (int) Math.min(availableBytes, Integer.MAX_VALUE);
	}

	/**
	 * unzip file
	 * @param zipFilePath	the path of zip file
	 * @param extractToPath	the path to unzip
	 * @throws IOException
	 */
	public static void unZipFile(String zipFilePath, String extractToPath) throws IOException {
		File zipFile = new File(zipFilePath);
		// A missing archive returns without an error and extracts nothing.
		if(!zipFile.exists()) {
			return;
		}
		ZipFile zFile = new ZipFile(zipFile);
		try {
		for (Enumeration<?> entries = zFile.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			if (entry.isDirectory()) {
				String dirName = extractToPath + File.separator + entry.getName();
				File dir = new File(dirName);
				// Each path is checked before anything is created. An entry such as "../x" aborts
				// with IOException, and entries already extracted stay on disk.
				checkInsideDir(extractToPath, dir);
				// The mkdir result is ignored; file entries create their own parents with mkdirs,
				// so a directory entry that fails here does not block its files.
				dir.mkdir();
			} else {
				String targetFilePath = extractToPath + File.separator + entry.getName();
				File targetFile = new File(targetFilePath);
				checkInsideDir(extractToPath, targetFile);
				targetFile.getParentFile().mkdirs();
				// An existing file is overwritten, since the FileOutputStream below truncates it.
				targetFile.createNewFile();
				FileOutputStream os = new FileOutputStream(targetFile);
				InputStream is = null;
				try {
				is = zFile.getInputStream(entry);

				byte[] bytes = new byte[1024];
				int length = -1;
				// 读入需要下载的文件的内容，打包到本地文件
				while ((length = is.read(bytes)) != -1) {
					os.write(bytes, 0, length);
				}
				} finally {
					// The nested finally closes the output file even when closing the entry stream
					// throws.
					try {
						if (is != null) {
							is.close();
						}
					} finally {
						os.close();
					}
				}
			}
		}
		} finally {
			zFile.close();
		}
	}

	// rejects zip entries that would be written outside the extraction directory
	private static void checkInsideDir(String dirPath, File target) throws IOException {
		// Canonical paths resolve ".." and symbolic links before the comparison.
		String dir = new File(dirPath).getCanonicalPath();
		String path = target.getCanonicalPath();
		// Appending the separator stops a sibling such as "/data/out2" from passing as being
		// inside "/data/out".
		if (!path.equals(dir) && !path.startsWith(dir + File.separator)) {
			throw new IOException("zip entry outside target dir: " + target.getPath());
		}
	}
	
	/**
	 * 指定路径的文件夹或文件重命名
	 * @param beforePath 修改前的路径
	 * @param afterPath 修改后的路径
	 * @return 修改结果
	 */
	public static boolean renameFile(String beforePath, String afterPath) {
		File beforeFile = new File(beforePath);
		File afterFile = new File(afterPath);
		if (!beforeFile.exists()) {
			return false;
		}
		// Returns false both when the source is absent and when the rename fails.
		return beforeFile.renameTo(afterFile);
	}
	
	/**
	 * 删除指定文件夹或文件
	 * @param path 指定文件夹或文件的路径
	 */
	public static void removeFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			if (file.isDirectory()) {
				// Children are deleted first, because File.delete does not remove a non-empty
				// directory.
				File[] listFiles = file.listFiles();
				for (File f: listFiles) {
					removeFile(f.getPath());
				}
			}
			// The delete result is ignored, so a failure here is silent.
			file.delete();
		}
	}
	
	/**
	 * 下载过程中的回调
	 */
	public interface IDownloadCallback{
		/**
		 * progress is a whole percent and total is the byte length; both methods are called on the
		 * download thread.
		 */
		void onDownloadProgress(String id, int progress, int total);
		void onDownloadResult(String id, int result, String filePath);
	}
}

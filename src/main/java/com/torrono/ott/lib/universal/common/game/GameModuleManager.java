/*
 * Downloads a module archive into the app's files directory and unpacks it into a folder named
 * after the module, replacing that folder's previous contents. The existing folder is first
 * renamed to a backup. The backup is restored if extraction fails and deleted once extraction
 * succeeds, and the archive is removed in both cases. Progress and the final outcome are forwarded
 * to IGameModuleCallback from the download thread.
 */
package com.torrono.ott.lib.universal.common.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 远程加载游戏模块的管理类，管理相关远程下载、解压操作
 */
public class GameModuleManager {
	private static final String TAG = GameModuleManager.class.getSimpleName();
	
	/**
	 * These values overlap FileHelper's codes but mean different things; for example, 0x1001 means
	 * a download error here and success in FileHelper.
	 */
	public static final int RESULT_ERROR_DOWNLOAD = 0x1001;//下载出错
	public static final int RESULT_ERROR_UNZIP = 0x1002;//解压出错
	public static final int RESULT_SUCCESS = 0x1003;//下载更新成功
	
	/**
	 * Set only when the instance is first created; contexts passed to later getInstance calls are
	 * ignored.
	 */
	private static Context mContext;
	
	private static GameModuleManager mGameModuleManager;
	
	private GameModuleManager() {}
	/**
	 * 获取管理类的单例对象
	 * @param context
	 * @return GameModuleManager实例对象
	 */
	public static GameModuleManager getInstance(Context context) {
		// Checked again inside the lock, so two threads racing on the first call still create only
		// one instance.
		if (null == mGameModuleManager) {
			synchronized (GameModuleManager.class) {
				if (null == mGameModuleManager) {
					mGameModuleManager = new GameModuleManager();
					mContext = context;
				}
			}
		}
		return mGameModuleManager;
	}
	
	/**
	 * 下载并解压模块文件
	 * @param downloadURL 远程模块下载链接
	 * @param moduleName 更新模块名称
	 * @param callback 更新模块的回调接口
	 */
	public void downloadAndUnzip(final String id, final String moduleName, final String downloadURL, final IGameModuleCallback callback) {
		// Returns without a callback on an empty URL or a null callback. mContext is used directly
		// below, so getInstance must first have received a non-null context.
		if (TextUtils.isEmpty(downloadURL) || null == callback) {
			return;
		}
		
		// The archive lands in filesDir under its URL file name, next to the module folders it is
		// unpacked into.
		FileHelper.downloadFile(id, downloadURL, mContext.getFilesDir().getPath(), new FileHelper.IDownloadCallback() {
			
			@Override
			public void onDownloadResult(String id, int result, String filePath) {
				//下载失败 || 剩余空间不足
				if (FileHelper.RESULT_DOWNLOAD_ERROR == result) {
					//下载出错
					Log.i(TAG, "下载出错...");
					callback.onDownloadAndUnzipResult(id, RESULT_ERROR_DOWNLOAD, "");
					return;
				} else if (FileHelper.RESULT_DOWNLOAD_OUT_OF_SPACE == result) {
					Log.i(TAG, "存储容量不足...");
					callback.onDownloadAndUnzipResult(id, RESULT_ERROR_DOWNLOAD, "");
					return;
				}
				
				// For example, moduleName "chess" extracts into filesDir/chess and backs up to
				// filesDir/chess_backup. The rename result is ignored, and when no folder exists
				// there is nothing to back up.
				String extractToPath = mContext.getFilesDir().getPath() + File.separator + moduleName;
				String backupsPath = extractToPath + "_backup";
				FileHelper.renameFile(extractToPath, backupsPath);
				
				File dirFile = new File(extractToPath);
				// After a successful rename the folder no longer exists, so a fresh empty one is
				// created here.
				if (!dirFile.exists()) {
					if (!dirFile.mkdir()) {
						callback.onDownloadAndUnzipResult(id, RESULT_ERROR_UNZIP, "");
						return;
					}
				}
				try {
					FileHelper.unZipFile(filePath, extractToPath);
				} catch (IOException e) {
					e.printStackTrace();
					//解压过程中出错,尝试恢复原有文件
					FileHelper.removeFile(extractToPath);
					FileHelper.renameFile(backupsPath, extractToPath);
					FileHelper.removeFile(filePath);
					callback.onDownloadAndUnzipResult(id, RESULT_ERROR_UNZIP, "");
					return;
				}
				// Both the archive and the old contents are dropped only after extraction has
				// fully succeeded.
				FileHelper.removeFile(filePath);
				FileHelper.removeFile(backupsPath);
				Log.i(TAG, "*********************" + mContext.getCacheDir().getPath() + "************************");
				printDirectory(mContext.getCacheDir());
				Log.i(TAG, "*********************" + mContext.getFilesDir().getPath() + "************************");
				printDirectory(mContext.getFilesDir());
				callback.onDownloadAndUnzipResult(id, RESULT_SUCCESS, extractToPath);
			}
			
			@Override
			public void onDownloadProgress(String id, int progress, int total) {
				Log.i(TAG, "id-->" + id);
				Log.i(TAG, "progress-->" + progress);
				Log.i(TAG, "total-->" + total);
				callback.onDownloadProgress(id, progress, total);
			}
		});
	}
	
	/**
	 * Logs each path after its children, so a folder's contents are listed before the folder
	 * itself.
	 */
	private void printDirectory(File dir) {
		if(!dir.exists()) {
			return;
		}
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for(File file:files) {
				printDirectory(file);
			}
		}
		Log.i(TAG, "--" + dir.getPath());
	}
	
	public interface IGameModuleCallback {
		void onDownloadProgress(String id, int progress, int total);
		/**
		 * 下载、解压缩的回调
		 * @param result 文件是否下载、解压缩成功
		 * @param downloadedPath 下载文件的最终存放路径，所谓最终路径，包括解压后存放的路径...
		 */
		void onDownloadAndUnzipResult(String id, int result, String downloadedPath);
	}
}

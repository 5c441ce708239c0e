package com.torrono.tv.lib.core.download;

/**
 * downloadSpeed is in KB per second, and 0 or less means unlimited. Call stop() before starting
 * again.
 */
public interface IDownloadTask {

	/**
	 * 开始下载
	 *
	 * @param downloadUrl  下载地址
	 * @param downloadSpeed 下载速度
	 * @param saveAsFile    是否保存成文件
	 * @param saveDirPath   保存到本地的路径
	 * @param saveFileName  保存到本地时的文件名字
	 * @param threadProxy        线程池
	 * @param callback       下载回调
	 */
	void start(String downloadUrl, int downloadSpeed, boolean saveAsFile, String saveDirPath, String saveFileName, ThreadPoolProxy threadProxy, IDownloadCallback callback);

	/** 结束下载，以及回收已下载的资源 */
	void stop();

	/** 暂停下载 */
	void pause();

	/** 恢复下载 */
	void resume();

}

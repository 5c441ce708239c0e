package com.torrono.ott.lib.animation.frame.file;

public interface IDownloadTask {

	/**
	 * 下载任务开始
	 * 
	 * @param downloadPath
	 *            下载地址
	 * @param downloadSpeed
	 *            下载速度
	 * @param isSaveToFile
	 *            是否保存到文件
	 * @param defaultDirPath
	 *            文件夹路径
	 * @param fileName
	 *            文件名称
	 * @param threadProxy
	 *            线程池
	 * @param callback
	 *            回调
	 */
	public abstract void start(String downloadPath, int downloadSpeed, boolean isSaveToFile, String defaultDirPath, String fileName, ThreadPoolProxy threadProxy, IDownloadCallback callback);

	/**
	 * 下载任务停止
	 */
	public abstract void stop();

	/**
	 * 暂停下载
	 */
	public abstract void pause();

	/**
	 * 重新恢复下载
	 */
	public abstract void resume();

}

package com.torrono.ott.lib.animation.frame.file;

public interface IDownloadCallback {

	/** 下载异常：网络异常 **/
	public int CODE_FAIL_NETWORK_ERROR = -3;
	/** 下载异常：下载地址错误 **/
	public int CODE_FAIL_INVALID_DOWNlOAD_URL = -4;
	/** 下载异常：路径错误 **/
	public int CODE_FAIL_INVALID_SAVE_PATH = -5;
	/** 下载异常：连接超时 **/
	public int CODE_FAIL_CONNECT_TIMEOUT = -6;
	/** 下载异常：网络返回码错误 **/
	public int CODE_FAIL_RESPONSE_CODE = -7;
	/** 下载异常：IO错误（存储空间不足） **/
	public int CODE_FAIL_IO_EXCEPTION = -8;
	/** 下载异常：服务器资源下载异常 **/
	public int CODE_FAIL_DOWNLOAD = -1;

	/**
	 * 下载开始
	 */
	public abstract void onDownloadStart();

	/**
	 * 下载成功
	 * 
	 * @param path
	 *            文件地址
	 */
	public abstract void onDownloadSucceed(String path);

	/**
	 * 下载失败
	 * 
	 * @param code
	 *            异常码
	 * @param msg
	 *            异常信息
	 */
	public abstract void onDownloadFail(int code, String msg);

	/**
	 * 下载进度
	 * 
	 * @param percent
	 *            当前下载的百分比
	 * @param index
	 *            当前下载帧的下标
	 * @param total
	 *            总共帧数
	 */
	public abstract void onDownloadLoading(int percent, long index, long total);

}

package com.torrono.tv.lib.core.download;

/**
 * Description:
 * 下载回调
 */
public interface IDownloadCallback {

	/**
	 * All failure codes are negative. -1 covers any exception not matched by another code.
	 * DownloadRunnable calls these methods on its worker thread.
	 */
	int CODE_FAIL_DOWNLOAD = -1;
	/** 无网络 */
	int CODE_FAIL_NETWORK_ERROR = -3;
	/** 非法的下载链接 */
	int CODE_FAIL_INVALID_DOWNlOAD_URL = -4;
	/** 非法的保存路径 */
	int CODE_FAIL_INVALID_SAVE_PATH = -5;
	/** 链接超时 */
	int CODE_FAIL_CONNECT_TIMEOUT = -6;
	/** 请求失败 */
	int CODE_FAIL_RESPONSE_CODE = -7;
	/** 下载IO异常 */
	int CODE_FAIL_IO_EXCEPTION = -8;

	/**
	 * 开始下载
	 */
	void onDownloadStart();

	/**
	 * 下载进度
	 * 
	 * @param progress 百分比[0, 100]
	 * @param downloadedSize 已下载的长度
	 * @param fileSize 总长度
	 */
	void onDownloadLoading(int progress, long downloadedSize, long fileSize);

	/**
	 * 下载成功
	 * 
	 * @param fileUri 文件输出的文件路径
	 */
	void onDownloadSucceed(String fileUri);

	/**
	 * 下载失败
	 * 
	 * @param errCode 错误码<br>
	 * {@link #CODE_FAIL_DOWNLOAD} {@link #CODE_FAIL_NETWORK_ERROR}
	 * {@link #CODE_FAIL_INVALID_DOWNlOAD_URL} {@link #CODE_FAIL_INVALID_SAVE_PATH}
	 * {@link #CODE_FAIL_CONNECT_TIMEOUT} {@link #CODE_FAIL_RESPONSE_CODE}
	 * {@link #CODE_FAIL_IO_EXCEPTION}
	 *
	 * @param errMsg 错误消息提示
	 */
	void onDownloadFail(int errCode, String errMsg);
}

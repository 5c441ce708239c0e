package com.torrono.tv.lib.core.utils;

/**
 * Events of DownloadUtils.download, called on the download thread.
 */
public interface DownLoadCallBack {

    void onDownloadStart();

    /** percent of fileLength bytes; finished bytes so far. */
    void onDownloadLoading(int percent, int finished, int fileLength);

    void onDownloadSucceed();

    /** code 0 for network failures and refused answers, 1 for others. */
    void onDownloadFail(int code, String msg);

    /** After DownloadUtils.isStop was set during the download. */
    void onDownloadStop();
}

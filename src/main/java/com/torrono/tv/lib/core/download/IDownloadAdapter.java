package com.torrono.tv.lib.core.download;

/**
 * Description:
 * 队列下载适配器
 */
public interface IDownloadAdapter {

    /** 获取下载的总条数，如果没有需要下载的数据，请返回0 */
    int getItemCount();

    /** 获取下一个下载条目 */
    String getNext();

    /** 获取某个下载条目，不推荐使用 */
    String getItem(int position);

    /** 获取当前条目的下标 */
    int getCurPosition();

    /** 是否有下个下载条目 */
    boolean hasNext();

    /** 下载速度（单位Kb），0为不限制下载速度 */
    int getDownloadSpeed();

    /** 是否保存文件 */
    boolean saveAsFile();

    /** 保存文件路径（末尾可带\或/，内部会判断拼接文件名时是否加\或/） */
    String getSaveDirPath();

    /** 下载回调 */
    IDownloadCallback getCallback();
}

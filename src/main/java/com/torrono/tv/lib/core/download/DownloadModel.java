package com.torrono.tv.lib.core.download;

/**
 * Description:
 * 下载模型
 */
public enum DownloadModel {
    /** 顺序 */
    MODEL_IN_ORDER,
    /** 随机 */
    MODEL_RANDOM,
    /** 循环 */
    MODEL_CYCLE;
}

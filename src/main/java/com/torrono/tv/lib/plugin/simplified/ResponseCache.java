package com.torrono.tv.lib.plugin.simplified;

/**
 * 缓存主进程绑定升级请求返回的响应
 */
public class ResponseCache {

    public static ApkUpgradeBindResponse RESPONSE;

}

package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.requestMineCustomInfoData; no caller reads it yet.
 */
public class MineCustomInfoBean {
}

package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getWinnerList; no caller reads it yet.
 */
public class WinnerListBean {
}

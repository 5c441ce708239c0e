package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.requestContentList; no caller reads it yet.
 */
public class ContentListBean {
}

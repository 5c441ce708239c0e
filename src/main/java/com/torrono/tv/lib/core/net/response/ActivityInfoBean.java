package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.requestActivityInfo; no caller reads it yet.
 */
public class ActivityInfoBean {
}

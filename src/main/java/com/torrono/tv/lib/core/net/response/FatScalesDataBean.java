package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getBodyfatStatisticDataList; no caller reads it yet.
 */
public class FatScalesDataBean {
}

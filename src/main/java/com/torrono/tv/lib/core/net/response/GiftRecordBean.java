package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.listByCode; no caller reads it yet.
 */
public class GiftRecordBean {
}

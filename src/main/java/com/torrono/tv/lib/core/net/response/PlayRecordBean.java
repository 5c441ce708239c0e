package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.requestPlayRecordList; no caller reads it yet.
 */
public class PlayRecordBean {
}

package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getPlayRecord; no caller reads it yet.
 */
public class GetPlayRecordBean {
}

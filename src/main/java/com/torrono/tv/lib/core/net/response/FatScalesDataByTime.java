package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getBodyFatDataByTime; no caller reads it yet.
 */
public class FatScalesDataByTime {
}

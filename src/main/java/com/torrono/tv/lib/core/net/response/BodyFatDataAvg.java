package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getBodyFatDataAvgList; no caller reads it yet.
 */
public class BodyFatDataAvg {
}

package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getBodyFatDataTimesList; no caller reads it yet.
 */
public class BodyFatDataTimes {
}

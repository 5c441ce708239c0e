package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getSignCalendarTable; no caller reads it yet.
 */
public class CheckInCalendarBean {
}

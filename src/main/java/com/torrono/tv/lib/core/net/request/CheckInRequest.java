package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.listByCode, getSignCalendarTable, getWinnerList, signTop, addSign; no caller
 * fills it yet.
 */
public class CheckInRequest extends BaseRequest {
}

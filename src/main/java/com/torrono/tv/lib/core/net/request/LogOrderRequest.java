package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.requestLogOrder; no caller fills it yet.
 */
public class LogOrderRequest extends BaseRequest {
}

package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.requestLogStartup; no caller fills it yet.
 */
public class LogStartupRequest extends BaseRequest {
}

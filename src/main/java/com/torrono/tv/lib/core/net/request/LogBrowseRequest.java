package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.requestLogBrowse; no caller fills it yet.
 */
public class LogBrowseRequest extends BaseRequest {
}

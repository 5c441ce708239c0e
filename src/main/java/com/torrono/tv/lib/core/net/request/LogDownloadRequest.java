package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.requestLogDownload; no caller fills it yet.
 */
public class LogDownloadRequest extends BaseRequest {
}

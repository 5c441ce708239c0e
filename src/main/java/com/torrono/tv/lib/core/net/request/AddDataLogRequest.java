package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.addDataLog; no caller fills it yet.
 */
public class AddDataLogRequest extends BaseRequest {
}

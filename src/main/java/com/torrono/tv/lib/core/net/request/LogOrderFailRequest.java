package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.requestLogOrderFail; no caller fills it yet.
 */
public class LogOrderFailRequest extends BaseRequest {
}

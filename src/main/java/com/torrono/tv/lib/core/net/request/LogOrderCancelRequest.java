package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.requestLogOrdercancel; no caller fills it yet.
 */
public class LogOrderCancelRequest extends BaseRequest {
}

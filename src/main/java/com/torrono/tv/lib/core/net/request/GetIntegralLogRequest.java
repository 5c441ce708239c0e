package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getIntegralLog; no caller fills it yet.
 */
public class GetIntegralLogRequest extends BaseRequest {
}

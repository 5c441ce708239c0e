package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getIntegral; no caller fills it yet.
 */
public class GetIntegralRequest extends BaseRequest {
}

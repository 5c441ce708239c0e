package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getCache; no caller fills it yet.
 */
public class GetCacheRequest extends BaseRequest {
}

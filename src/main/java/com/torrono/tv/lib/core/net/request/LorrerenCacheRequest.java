package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.requestGetCache, deleteCache, requestDeleteCacheLTUserSystem,
 * requestGetCacheLTUserSystem; no caller fills it yet.
 */
public class LorrerenCacheRequest extends BaseRequest {
}

package com.torrono.tv.lib.core.net.response;

/**
 * Answer of NetService.requestGetCacheLTUserSystem; no caller reads its data yet.
 */
public class LTUserCacheResponse extends BaseResponse<Object> {
}

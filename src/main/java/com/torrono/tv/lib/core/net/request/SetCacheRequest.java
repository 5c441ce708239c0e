package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.setCache; no caller fills it yet.
 */
public class SetCacheRequest extends BaseRequest {
}

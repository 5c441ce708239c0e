package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getAllCommodity; no caller fills it yet.
 */
public class AllCommodityRequest extends BaseRequest {
}

package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getCommodityByCode; no caller fills it yet.
 */
public class CommodityRequest extends BaseRequest {
}

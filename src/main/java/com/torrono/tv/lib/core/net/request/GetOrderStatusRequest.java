package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getOrderStatusList; no caller fills it yet.
 */
public class GetOrderStatusRequest extends BaseRequest {
}

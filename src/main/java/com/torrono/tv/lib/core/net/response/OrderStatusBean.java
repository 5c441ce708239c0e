package com.torrono.tv.lib.core.net.response;

/**
 * Answer of NetService.getOrderStatusList; NetHelper reads its code, no caller reads its data yet.
 */
public class OrderStatusBean extends BaseResponse<Object> {
}

package com.torrono.ott.lib.pay.interfaces;

/**
 * 订购结果回调：command 为回调命令号（101 鉴权、102 下单、103 退订、104 未过期订单、105 历史订单、106 订单状态）
 */
public interface IPayCallback {
	void onHttpResponse(int command, int code, String orderId, String msg);
}

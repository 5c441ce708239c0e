package com.torrono.ott.lib.pay.interfaces.constant;

/**
 * 订购类型：下单参数为其中之一时按 orderType 提交，否则视为订单配置id（orderConfigId）
 */
public class OrderConstants {
	public static final String ORDER_TYPE_MONTH = "month";
	public static final String ORDER_TYPE_QUARTER = "quarter";
	public static final String ORDER_TYPE_HALF_YEAR = "halfyear";
	public static final String ORDER_TYPE_YEAR = "year";

	public static boolean isOrderType(String orderParams) {
		return ORDER_TYPE_MONTH.equals(orderParams) || ORDER_TYPE_QUARTER.equals(orderParams)
				|| ORDER_TYPE_HALF_YEAR.equals(orderParams) || ORDER_TYPE_YEAR.equals(orderParams);
	}
}

package com.torrono.ott.lib.pay.interfaces;

import android.app.Activity;

/**
 * 支付平台接口：支付实例（AbstractPay）与页面的 js 接口（AbstractPayInteractor）共用
 */
public interface IPay {
	void setCallback(IPayCallback callback);

	void checkPermisson(String userId);

	void orderProduct(Activity act, String userId, String orderTypeOrConfigId, int orderCount);

	void orderProduct(Activity act, String orderInfo);

	void queryOrderStatus(String orderId);

	void getOrderHistoryList(Activity act, String userId, int current, int pageSize);

	void getOrderUnexpiredList(Activity act, String userId);

	void cancelOrder(Activity act, String userId);

	void cancelOrder(String userId);

	void cancelOrder(String packageName, String cancelClassName, String argumentJson);

	boolean isOrdered(String userId);

	void getOrderNum(String userId, String orderParams, int orderCount);

	void getOrderList(String userId, int current, int pageSize);

	void getOrderHistoryList(String userId, int current, int pageSize);

	void getOrderUnexpiredList(String userId);

	void startLorrerenCheckPermisson(String userId);

	void startLorrerenCheckPermisson(String userId, String productId);

	void startLorrerenOrder(String orderInfo);

	void startLorrerenOrder(String orderType, String userId);

	void startLorrerenOrder(String userId, String orderParams, int orderCount);

	void startLorrerenOrder(String userId, String orderParams, int orderCount, String extrasJson);

	void releaseLorrerenOrder();

	void initLorrerenOrderUtils();

	void initLorrerenOrderUtils(String channelId, String productId);

	boolean isLorrerenOrdered(String userId);

	void startSimpleQueryOrderStatus();

	void startSimpleQueryOrderStatus(String orderId);

	void closeOrderPage();

	void reset();

	void release();

	String getIptvHunanUserinfo();

	String getHLJiangToken();

	String getHLJiangUserInfo();

	void synchronizeHLJiangOrder();

	String getOrderId();

	String getOrderTag();

	String invokeCMD(String cmd, String param);
}

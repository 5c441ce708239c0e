package com.torrono.ott.lib.pay.interfaces.http;

import java.util.HashMap;

/**
 * 支付后台接口地址：命令号 -> 地址
 */
public class HttpProtocol {

	/** 支付后台地址，可由配置改写 */
	public static String HTTP_HOST = "http://trade.payhost.example:5000/v1";

	public static final String URI_CHECK_PERMISSION = "order/auth";
	public static final String URI_ORDER = "order/create";
	public static final String URI_ORDER_STATUS = "order/status";
	public static final String URI_CANCEL_ORDER = "order/cancel";
	public static final String URI_ORDER_HISTORY = "order/history";
	public static final String URI_ORDER_UNEXPIRED = "order/unexpired";
	public static final String URI_TEST_PAID = "order/test/paid";
	public static final String URI_TEST_FAILED = "order/test/failed";

	public static final int COMMAND_CHECK_PERMISSION = 100001; // 鉴权
	public static final int COMMAND_ORDER = 100002; // 下单
	public static final int COMMAND_ORDER_STATUS = 100003; // 订单状态
	public static final int COMMAND_CANCEL_ORDER = 100004; // 退订
	public static final int COMMAND_ORDER_HISTORY = 100005; // 历史订单
	public static final int COMMAND_ORDER_UNEXPIRED = 100006; // 未过期订单
	public static final int COMMAND_TEST_PAID = 100007; // 测试：订单改为支付成功
	public static final int COMMAND_TEST_FAILED = 100008; // 测试：订单改为支付失败

	private static HttpProtocol mInstance;
	private HashMap<Integer, String> mCommandInterfacesHashMap;

	private HttpProtocol() {
		mCommandInterfacesHashMap = new HashMap<Integer, String>();
		mCommandInterfacesHashMap.put(COMMAND_CHECK_PERMISSION, URI_CHECK_PERMISSION);
		mCommandInterfacesHashMap.put(COMMAND_ORDER, URI_ORDER);
		mCommandInterfacesHashMap.put(COMMAND_ORDER_STATUS, URI_ORDER_STATUS);
		mCommandInterfacesHashMap.put(COMMAND_CANCEL_ORDER, URI_CANCEL_ORDER);
		mCommandInterfacesHashMap.put(COMMAND_ORDER_HISTORY, URI_ORDER_HISTORY);
		mCommandInterfacesHashMap.put(COMMAND_ORDER_UNEXPIRED, URI_ORDER_UNEXPIRED);
		mCommandInterfacesHashMap.put(COMMAND_TEST_PAID, URI_TEST_PAID);
		mCommandInterfacesHashMap.put(COMMAND_TEST_FAILED, URI_TEST_FAILED);
	}

	public static synchronized HttpProtocol getInstance() {
		if (mInstance == null) {
			mInstance = new HttpProtocol();
		}
		return mInstance;
	}

	public String getUrlFromCommand(int command) {
		String uri = mCommandInterfacesHashMap.get(command);
		if (uri == null) {
			return null;
		}
		return HTTP_HOST.endsWith("/") ? HTTP_HOST + uri : HTTP_HOST + "/" + uri;
	}
}

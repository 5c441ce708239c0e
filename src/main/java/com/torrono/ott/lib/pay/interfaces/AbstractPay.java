/*
 * Base class for a payment platform client: it checks caller input, builds JSON request bodies and
 * posts them through the shared HttpController, passing itself as the response listener.
 * onHttpResponse routes each reply by command id to a processing method. Each processing method
 * reports through callbackOrderResult, which maps request command ids to the callback ids 101–106
 * and forwards the result to the static IPayCallback. mIsOrdered, mIsOrdering, mProductId,
 * mOrderId and the callback are static, so every instance shares them. Subclasses implement
 * processOrderNumber and provide the channel id that most requests require.
 */
package com.torrono.ott.lib.pay.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.ott.lib.pay.interfaces.constant.OrderConstants;
import com.torrono.ott.lib.pay.interfaces.http.HttpController;
import com.torrono.ott.lib.pay.interfaces.http.HttpMessage;
import com.torrono.ott.lib.pay.interfaces.http.HttpProtocol;
import com.torrono.ott.lib.pay.interfaces.http.IOnResponseListener;
import com.torrono.ott.lib.pay.interfaces.util.HttpMessageUtil;
import com.torrono.ott.lib.pay.interfaces.util.OrderCommonUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付平台实例基类
 */
public abstract class AbstractPay implements IPay, IOnResponseListener {
	private static final String TAG = "AbstractPay";

	public boolean isDebug = false;
	protected Activity mAct;
	/**
	 * Guards against overlapping permission checks. It is set just before posting, and cleared on
	 * the response, on each validation return and on a JSON error.
	 */
	protected boolean mIsChecking;
	protected String mUserId;
	/**
	 * Static and sent as the order id argument of every callback, whichever instance or command
	 * produced it.
	 */
	protected static String mOrderId;
	/**
	 * Fallback product id used when a request's user argument is a plain id rather than JSON, or
	 * when the order JSON has no productId.
	 */
	public static String mProductId;
	/**
	 * Written only from the code of a permission-check reply and read by isOrdered. Because it is
	 * static, one instance's check affects every instance.
	 */
	public static boolean mIsOrdered;
	/**
	 * Set when orderProduct accepts its arguments, and cleared when the order request fails or an
	 * order-status reply with a body arrives.
	 */
	public static boolean mIsOrdering;
	/**
	 * Must be non-empty before a permission check, order, history, unexpired or cancel request;
	 * otherwise the request reports 110007 and sends nothing.
	 */
	protected String mChannelId;
	/**
	 * Holds the "status" field of an order-status reply whose code is 0, and is set to null when
	 * that reply fails to parse.
	 */
	protected String mPayStatus;
	/**
	 * Static, so the most recent setCallback on any instance receives results from all of them;
	 * while it is null, callbackOrderResult drops results.
	 */
	public static IPayCallback mPayCallback;

	@Override
	public void setCallback(IPayCallback callback) {
		mPayCallback = callback;
	}

	@Override
	public void checkPermisson(String userId) {
		// A second check while one is in flight is refused with 110001 and leaves the flag set.
		if (mIsChecking) {
			callbackOrderResult(HttpProtocol.COMMAND_CHECK_PERMISSION, 110001, "正在鉴权...");
			return;
		}
		if (TextUtils.isEmpty(mChannelId)) {
			callbackOrderResult(HttpProtocol.COMMAND_CHECK_PERMISSION, 110007, "渠道id为空");
			return;
		}
		mIsChecking = true;
		try {
			JSONObject params = null;
			String productId = null;
			// The user argument may be a JSON object; that object then becomes the request body,
			// so extra keys pass through. For example, {"userId":"u1","productId":"p9","x":1} is
			// posted with x kept and channelId added. A plain string is used as the user id, with
			// mProductId as the product.
			if (OrderCommonUtil.isJson(userId)) {
				params = new JSONObject(userId);
				productId = params.optString("productId");
				mUserId = params.optString("userId");
			} else {
				params = new JSONObject();
				productId = mProductId;
				mUserId = userId;
			}

			// These early returns must clear mIsChecking, or every later check would be refused
			// with 110001.
			if (TextUtils.isEmpty(productId)) {
				mIsChecking = false;
				callbackOrderResult(HttpProtocol.COMMAND_CHECK_PERMISSION, 110006, "产品id为空");
				return;
			}
			if (TextUtils.isEmpty(mUserId)) {
				mIsChecking = false;
				callbackOrderResult(HttpProtocol.COMMAND_CHECK_PERMISSION, 110005, "用户id为空");
				return;
			}

			params.put("productId", productId);
			params.put("userId", mUserId);
			params.put("channelId", mChannelId);

			// The reply arrives asynchronously in onHttpResponse, which clears mIsChecking before
			// parsing it.
			HttpController.getInstance().httpPostCustom(HttpProtocol.COMMAND_CHECK_PERMISSION, params.toString(), null, this);
		} catch (JSONException e) {
			callbackException(HttpProtocol.COMMAND_CHECK_PERMISSION, 110015, e);
			mIsChecking = false;
		}
	}

	@Override
	public void orderProduct(Activity act, String userId, String orderTypeOrConfigId, int orderCount) {
		// These checks return before mIsOrdering is set, so a rejected call leaves the ordering
		// flag as it was.
		if (act == null) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110003, "上下文环境为空");
			return;
		}
		if (TextUtils.isEmpty(userId)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110005, "用户id为空");
			return;
		}
		if (TextUtils.isEmpty(orderTypeOrConfigId)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110004, "订单参数为空");
			return;
		}

		mIsOrdering = true;// 正在下单
		this.mAct = act;
		this.mUserId = userId;

		// A payFlag of 1 stops here with no request and no callback, and mIsOrdering stays true.
		if (isTestPay(orderTypeOrConfigId)){
			return;
		}

		getOrderNum(userId, orderTypeOrConfigId, orderCount);
	}

	@Override
	public void orderProduct(Activity act, String orderInfo){
		// This overload reports under callback id 102 directly instead of a request command
		// constant.
		if (TextUtils.isEmpty(orderInfo)){
			callbackOrderResult(102, 110004, "传入的订购信息为空 !");
			return;
		}
		this.mAct = act;
		isDebug = "false".equals("YES");
		if (isTestPay(orderInfo)){
			return;
		}
		// The order info goes straight to the subclass, with no server request; mIsOrdering and
		// mUserId are not touched.
		processOrderNumber(orderInfo);
	}

	/**
	 * Receives both the body of a COMMAND_ORDER reply and the order info a caller passes to
	 * orderProduct(Activity, String).
	 */
	protected abstract void processOrderNumber(String orderInfo);

	@Override
	public void queryOrderStatus(String orderId) {
		// Only the order id is sent; no channel or user check applies to this request.
		if (TextUtils.isEmpty(orderId)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER_STATUS, 110008, "订单id为空");
			return;
		}

		JSONObject params = new JSONObject();
		try {
			params.put("orderId", orderId);
			//查询订单状态
			HttpController.getInstance().httpPostCustom(HttpProtocol.COMMAND_ORDER_STATUS, params.toString(), null, this);
		} catch (Exception e) {
			// Any exception while building or posting the request also clears mIsOrdering, ending
			// the order attempt.
			mIsOrdering = false;
			callbackException(HttpProtocol.COMMAND_ORDER_STATUS, 110015, e);
		}
	}

	@Override
	public void getOrderHistoryList(Activity act, String userId, int current, int pageSize) {
		if (TextUtils.isEmpty(userId)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER_HISTORY, 110005, "参数为空");
			return;
		}
		if (TextUtils.isEmpty(mChannelId)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER_HISTORY, 110007, "渠道id为空");
			return;
		}
		try {
			JSONObject params = null;
			String productId = null;
			// Uses the same JSON-or-plain-id handling as checkPermisson. current and pageSize are
			// posted as given, with no range check.
			if (OrderCommonUtil.isJson(userId)) {
				params = new JSONObject(userId);
				productId = params.optString("productId");
				mUserId = params.optString("userId");
			} else {
				params = new JSONObject();
				productId = mProductId;
				mUserId = userId;
			}

			if (TextUtils.isEmpty(productId)) {
				callbackOrderResult(HttpProtocol.COMMAND_ORDER_HISTORY, 110006, "产品id为空");
				return;
			}
			if (TextUtils.isEmpty(mUserId)) {
				callbackOrderResult(HttpProtocol.COMMAND_ORDER_HISTORY, 110005, "用户id为空");
				return;
			}
			params.put("userId", mUserId);
			params.put("productId", productId);
			params.put("channelId", mChannelId);
			params.put("current", current);
			params.put("pageSize", pageSize);

			HttpController.getInstance().httpPostCustom(HttpProtocol.COMMAND_ORDER_HISTORY, params.toString(), null, this);
		} catch (JSONException e) {
			callbackException(HttpProtocol.COMMAND_ORDER_HISTORY, 110015, e);
		}
	}

	@Override
	public void getOrderUnexpiredList(Activity act, String userId) {
		if (TextUtils.isEmpty(userId)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER_UNEXPIRED, 110005, "参数为空");
			return;
		}
		if (TextUtils.isEmpty(mChannelId)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER_UNEXPIRED, 110007, "渠道id为空");
			return;
		}
		try {
			JSONObject params = null;
			String productId = null;
			// Same JSON-or-plain-id handling as the history request. On success mUserId is
			// overwritten with the resolved user, which changes what isOrdered compares against.
			if (OrderCommonUtil.isJson(userId)) {
				params = new JSONObject(userId);
				productId = params.optString("productId");
				mUserId = params.optString("userId");
			} else {
				params = new JSONObject();
				productId = mProductId;
				mUserId = userId;
			}

			if (TextUtils.isEmpty(productId)) {
				callbackOrderResult(HttpProtocol.COMMAND_ORDER_UNEXPIRED, 110006, "产品id为空");
				return;
			}
			if (TextUtils.isEmpty(mUserId)) {
				callbackOrderResult(HttpProtocol.COMMAND_ORDER_UNEXPIRED, 110005, "用户id为空");
				return;
			}

			params.put("userId", mUserId);
			params.put("productId", productId);
			params.put("channelId", mChannelId);
			HttpController.getInstance().httpPostCustom(HttpProtocol.COMMAND_ORDER_UNEXPIRED, params.toString(), null, this);
		} catch (JSONException e) {
			callbackException(HttpProtocol.COMMAND_ORDER_UNEXPIRED, 110015, e);
		}
	}

	@Override
	public void cancelOrder(Activity act, String userId) {
		if (TextUtils.isEmpty(userId)) {
			callbackOrderResult(HttpProtocol.COMMAND_CANCEL_ORDER, 110005, "参数为空");
			return;
		}
		if (TextUtils.isEmpty(mChannelId)) {
			callbackOrderResult(HttpProtocol.COMMAND_CANCEL_ORDER, 110007, "渠道id为空");
			return;
		}
		try {
			JSONObject params = null;
			String productId = null;
			// Same JSON-or-plain-id handling; the reply is reported unchanged through
			// processCustomResponse.
			if (OrderCommonUtil.isJson(userId)) {
				params = new JSONObject(userId);
				productId = params.optString("productId");
				mUserId = params.optString("userId");
			} else {
				params = new JSONObject();
				productId = mProductId;
				mUserId = userId;
			}

			if (TextUtils.isEmpty(productId)) {
				callbackOrderResult(HttpProtocol.COMMAND_CANCEL_ORDER, 110006, "产品id为空");
				return;
			}
			if (TextUtils.isEmpty(mUserId)) {
				callbackOrderResult(HttpProtocol.COMMAND_CANCEL_ORDER, 110005, "用户id为空");
				return;
			}

			params.put("userId", mUserId);
			params.put("productId", productId);
			params.put("channelId", mChannelId);
			HttpController.getInstance().httpPostCustom(HttpProtocol.COMMAND_CANCEL_ORDER, params.toString(), null, this);
		} catch (JSONException e) {
			callbackException(HttpProtocol.COMMAND_CANCEL_ORDER, 110015, e);
		}
	}

	@Override
	public void cancelOrder(String userId) {
		if (TextUtils.isEmpty(userId)) {
			callbackOrderResult(HttpProtocol.COMMAND_CANCEL_ORDER, 110005, "参数为空");
			return;
		}
		if (TextUtils.isEmpty(mChannelId)) {
			callbackOrderResult(HttpProtocol.COMMAND_CANCEL_ORDER, 110007, "渠道id为空");
			return;
		}
		try {
			JSONObject params = null;
			String productId = null;
			// Same as the Activity overload above, without storing or using an Activity.
			if (OrderCommonUtil.isJson(userId)) {
				params = new JSONObject(userId);
				productId = params.optString("productId");
				mUserId = params.optString("userId");
			} else {
				params = new JSONObject();
				productId = mProductId;
				mUserId = userId;
			}

			if (TextUtils.isEmpty(productId)) {
				callbackOrderResult(HttpProtocol.COMMAND_CANCEL_ORDER, 110006, "产品id为空");
				return;
			}
			if (TextUtils.isEmpty(mUserId)) {
				callbackOrderResult(HttpProtocol.COMMAND_CANCEL_ORDER, 110005, "用户id为空");
				return;
			}

			params.put("userId", mUserId);
			params.put("productId", productId);
			params.put("channelId", mChannelId);
			HttpController.getInstance().httpPostCustom(HttpProtocol.COMMAND_CANCEL_ORDER, params.toString(), null, this);
		} catch (JSONException e) {
			callbackException(HttpProtocol.COMMAND_CANCEL_ORDER, 110015, e);
		}
	}

	@Override
	public boolean isOrdered(String userId) {
		// True only when the last permission check returned code 0 and userId equals the stored
		// mUserId. Any later request that resolves another user changes mUserId: after a check for
		// "u1" then a history call for "u2", isOrdered("u1") is false.
		return mIsOrdered && !TextUtils.isEmpty(mUserId) && mUserId.equals(userId);
	}

	@Override
	public void getOrderNum(String userId, String orderParams, int orderCount) {
		if (TextUtils.isEmpty(userId)) {
			// Each failure here clears mIsOrdering because orderProduct has already set it.
			mIsOrdering = false;// 请求订单参数错误
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110005, "用户id为空");
			return;
		}
		if (TextUtils.isEmpty(mChannelId)) {
			mIsOrdering = false;// 请求订单参数错误
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110007, "渠道id为空");
			return;
		}
		// A count of zero or less is sent as 1, so both 0 and -3 become 1.
		if (orderCount <= 0) {
			orderCount = 1;
		}

		try {
			//请求支付后台
			JSONObject params = null;
			// Three accepted forms: a JSON object is used as the body; an order type recognised by
			// OrderConstants becomes {"orderType":...}; anything else becomes
			// {"orderConfigId":...}. For example, "abc", if not an order type, becomes
			// {"orderConfigId":"abc"}.
			if (OrderCommonUtil.isJson(orderParams)) {
				params = new JSONObject(orderParams);
			} else {
				if (OrderConstants.isOrderType(orderParams)) {//订购类型
					params = new JSONObject();
					params.put("orderType", orderParams);
				} else {
					params = new JSONObject();
					params.put("orderConfigId", orderParams);
				}
			}
			
			String productId = params.optString("productId");
			if (TextUtils.isEmpty(productId)) {
				productId = mProductId;
			}
			
			if (TextUtils.isEmpty(productId)) {
				mIsOrdering = false;// 请求订单参数错误
				callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110006, "产品id为空");
				return;
			}
			// put replaces existing keys, so these values override any userId, productId,
			// channelId or orderCount given in the caller's JSON.
			params.put("userId", userId);
			params.put("productId", productId);
			params.put("channelId", mChannelId);
			params.put("orderCount", orderCount);
			// payChannelType is added only for these three channel ids, and always equals the
			// channel id.
			if (("konka").equals(mChannelId)) {
				params.put("payChannelType", "konka");
			}
			if (("huawei").equals(mChannelId)) {
				params.put("payChannelType", "huawei");
			}
			if (("letv").equals(mChannelId)) {
				params.put("payChannelType", "letv");
			}
			
			Log.i(TAG, "*************************");
			Log.i(TAG, ">>> post请求支付后台");
			Log.i(TAG,
					">>> 请求支付后台接口地址:" + HttpProtocol.getInstance().getUrlFromCommand(HttpProtocol.COMMAND_ORDER));
			Log.i(TAG, ">>> 请求参数:" + params.toString());
			Log.i(TAG, "*************************");

			HttpController.getInstance().httpPostCustom(HttpProtocol.COMMAND_ORDER, params.toString(), null, this);
		} catch (Exception e) {
			// Covers JSON errors and any runtime error from building or posting the request.
			mIsOrdering = false;// 请求订单异常
			callbackException(HttpProtocol.COMMAND_ORDER, 110015, e);
		}
	}

	/**
	 * The deprecated overrides here and below do nothing and send no callback. The non-deprecated
	 * empty overrides are left for subclasses to implement.
	 */
	@Override
	@Deprecated
	public void getOrderList(String orderParams, int page, int pageSize) {
	}

	@Override
	@Deprecated
	public void getOrderHistoryList(String userId, int page, int pageSize) {
	}

	@Override
	@Deprecated
	public void getOrderUnexpiredList(String userId) {
	}

	@Override
	@Deprecated
	public void startLorrerenCheckPermisson(String userInfo) {
	}

	@Override
	@Deprecated
	public void startLorrerenOrder(String orderInfo) {
	}
	
	@Override
	public void startLorrerenOrder(String orderType, String userId) {
	}

	@Override
	@Deprecated
	public void startLorrerenOrder(String orderType, String userId, int orderCount) {
	}

	@Override
	public void startLorrerenOrder(String orderType, String userId, int orderCount, String extrasJson) {
	}

	@Override
	@Deprecated
	public void releaseLorrerenOrder() {
	}

	@Override
	@Deprecated
	public void initLorrerenOrderUtils() {
	}

	@Override
	@Deprecated
	public boolean isLorrerenOrdered(String userId) {
		// Always false, whatever the user, regardless of mIsOrdered.
		return false;
	}

	@Override
	@Deprecated
	public void initLorrerenOrderUtils(String pkg, String mcls) {
	}

	@Override
	@Deprecated
	public void startSimpleQueryOrderStatus(String orderId) {
	}

	@Override
	@Deprecated
	public void startSimpleQueryOrderStatus() {
	}

	@Override
	public void startLorrerenCheckPermisson(String userId, String productId) {
	}

	@Override
	public void closeOrderPage() {
	}

	@Override
	public void reset() {
		// mIsOrdering and mIsOrdered are static, so this clears them for every instance.
		// mProductId, mOrderId, mChannelId and the callback are left unchanged.
		mIsChecking = false;
		mIsOrdering = false;
		mIsOrdered = false;
		mUserId = null;
	}

	@Override
	public void release() {
		// Closes the six commands this class posts, one by one.
		HttpController.getInstance().close(HttpProtocol.COMMAND_CHECK_PERMISSION);
		HttpController.getInstance().close(HttpProtocol.COMMAND_ORDER);
		HttpController.getInstance().close(HttpProtocol.COMMAND_CANCEL_ORDER);
		HttpController.getInstance().close(HttpProtocol.COMMAND_ORDER_STATUS);
		HttpController.getInstance().close(HttpProtocol.COMMAND_ORDER_HISTORY);
		HttpController.getInstance().close(HttpProtocol.COMMAND_ORDER_UNEXPIRED);
	}

	@Override
	public String getIptvHunanUserinfo(){
		// The platform-specific getters below return null or nothing here and are meant to be
		// overridden.
		return null;
	}

	@Override
	public String getHLJiangToken(){
		return null;
	}

	@Override
	public String getHLJiangUserInfo(){
		return null;
	}

	@Override
	public void synchronizeHLJiangOrder(){
		
	}

	@Override
	public String getOrderId(){
		// Returns an empty string, not the static mOrderId.
		return "";
	}

	@Override
	public String getOrderTag(){
		return null;
	}

	@Override
	public void onHttpResponse(int commandId, HttpMessage httpMessage) {
		if (commandId == HttpProtocol.COMMAND_CHECK_PERMISSION) {
			// Cleared before the body is read, so a read failure still allows a new permission
			// check.
			mIsChecking = false;// 鉴权完成
			String ret = null;
			try {
				ret = HttpMessageUtil.getString(httpMessage);
				processCheckPermisson(ret);
			} catch (IOException e) {
				callbackException(commandId, 110014, e);
			}
		} else if (commandId == HttpProtocol.COMMAND_ORDER) {//订单号请求回调
			String ret = null;
			try {
				ret = HttpMessageUtil.getString(httpMessage);
				// The server's order reply goes to the subclass; only a read failure clears
				// mIsOrdering here.
				processOrderNumber(ret);
			} catch (IOException e) {
				mIsOrdering = false;//请求订单号异常
				callbackException(commandId, 110014, e);
			}
		} else if (commandId == HttpProtocol.COMMAND_ORDER_STATUS) {//订单状态查询
			String ret = null;
			try {
				ret = HttpMessageUtil.getString(httpMessage);
				// mIsOrdering is cleared inside processGetOrderStatus, and only when the body is
				// non-empty.
				processGetOrderStatus(ret);
			} catch (IOException e) {
				e.printStackTrace();
				callbackException(commandId, 110014, e);
			}
		} else if (commandId == HttpProtocol.COMMAND_ORDER_HISTORY) {
			String ret = null;
			try {
				ret = HttpMessageUtil.getString(httpMessage);
				// History, unexpired and cancel replies share processCustomResponse; any other
				// command id is ignored without a callback.
				processCustomResponse(commandId, ret);
			} catch (IOException e) {
				callbackException(commandId, 110014, e);
			}
		} else if (commandId == HttpProtocol.COMMAND_ORDER_UNEXPIRED) {//获取未过期订单信息
			String ret = null;
			try {
				ret = HttpMessageUtil.getString(httpMessage);
				processCustomResponse(commandId, ret);
			} catch (IOException e) {
				callbackException(commandId, 110014, e);
			}
		} else if (commandId == HttpProtocol.COMMAND_CANCEL_ORDER) {
			String ret = null;
			try {
				ret = HttpMessageUtil.getString(httpMessage);
				processCustomResponse(commandId, ret);
			} catch (IOException e) {
				callbackException(commandId, 110014, e);
			}
		}
	}

	protected void processCustomResponse(int commandId, String ret) {
		// An empty body reports 110009 and an unparsable one reports 110013. Otherwise the whole
		// body is passed as the message, with its "code" as the result; a body with no code gives
		// 0 through optInt.
		if (!TextUtils.isEmpty(ret)) {
			try {
				JSONObject obj = new JSONObject(ret);
				int code = obj.optInt("code");
				callbackOrderResult(commandId, code, ret);
			} catch (JSONException e) {
				callbackException(commandId, 110013, e);
			}
		} else {
			callbackOrderResult(commandId, 110009, "回调结果为空");
		}
	}

	protected void processGetOrderStatus(String ret) {
		if (!TextUtils.isEmpty(ret)) {
			// Cleared for any non-empty reply, before parsing, so a parse error also ends the
			// ordering state.
			mIsOrdering = false;
			try {
				JSONObject obj = new JSONObject(ret);
				int code = obj.optInt("code");
				// Both branches report the same way; only code 0 records mPayStatus.
				if (code == 0) {
					mPayStatus = obj.optString("status");
					callbackOrderResult(HttpProtocol.COMMAND_ORDER_STATUS, code, ret);
				} else {
					callbackOrderResult(HttpProtocol.COMMAND_ORDER_STATUS, code, ret);
				}
			} catch (JSONException e) {
				mPayStatus = null;
				callbackException(HttpProtocol.COMMAND_ORDER_STATUS, 110013, e);
			}
		} else {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER_STATUS, 110009, "回调结果为空");
		}
	}

	protected void processCheckPermisson(String ret) {
		if (!TextUtils.isEmpty(ret)) {
			try {
				JSONObject obj = new JSONObject(ret);
				int code = obj.optInt("code");

				// A reply with no code field gives 0 and so sets mIsOrdered. A parse failure
				// leaves mIsOrdered at its previous value.
				if (code == 0) {
					mIsOrdered = true;
				} else {
					mIsOrdered = false;
				}
				callbackOrderResult(HttpProtocol.COMMAND_CHECK_PERMISSION, code, ret);
			} catch (JSONException e) {
				callbackException(HttpProtocol.COMMAND_CHECK_PERMISSION, 110013, e);
			}
		} else {
			callbackOrderResult(HttpProtocol.COMMAND_CHECK_PERMISSION, 110009, "回调结果为空");
		}
	}

	@Override
	public void cancelOrder(String packageName, String cancelClassName, String argumentJson) {
		Log.d("info", "#! cancelOrder in");
		// Opens the cancel screen of another app through an explicit intent, using the mAct stored
		// by an earlier orderProduct call.
		if (!(TextUtils.isEmpty(packageName)) && !(TextUtils.isEmpty(cancelClassName))) {
			// 包名和类名不为空
			Intent cancelIntent = new Intent();
			cancelIntent.setClassName(packageName, cancelClassName);
			try {
				if (!TextUtils.isEmpty(argumentJson)) {
					// 退订页面的参数不为空
					JSONObject obj = new JSONObject(argumentJson);
					String key1 = obj.optString("key1");
					String value1 = obj.optString("value1");
					String key2 = obj.optString("key2");
					String value2 = obj.optString("value2");
					String key3 = obj.optString("key3");
					String value3 = obj.optString("value3");
					String key4 = obj.optString("key4");
					String value4 = obj.optString("value4");
					String key5 = obj.optString("key5");
					String value5 = obj.optString("value5");

					Log.i("devuser",
							"key1:" + key1 + ",value1:" + value1 + ",key2:" + key2 + ",value2" + value2 + ",key3:" + key3
									+ ",value3" + value3 + ",key4:" + key4 + ",value4:" + value4);

					// Extras are added as a chain: key N is read only when keys 1 to N-1 are all
					// non-empty. For keys "a", "", "c", only "a" is added. Values may be empty
					// strings.
					if (!TextUtils.isEmpty(key1)) {
						cancelIntent.putExtra(key1, value1);
						if (!TextUtils.isEmpty(key2)) {
							cancelIntent.putExtra(key2, value2);
							if (!TextUtils.isEmpty(key3)) {
								cancelIntent.putExtra(key3, value3);
								if (!TextUtils.isEmpty(key4)) {
									cancelIntent.putExtra(key4, value4);
									if (!TextUtils.isEmpty(key5)) {
										cancelIntent.putExtra(key5, value5);
									}
								}
							}
						}
					}
				}
				// The catch covers both JSON parsing and startActivity; either failure reports -1
				// with the JSON error message and skips the success callback.
				mAct.startActivity(cancelIntent);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("info", "#! cancel error");
				callbackOrderResult(103, -1,
						"退订json参数解析错误");
				return;
			}
			Log.i("info",	"#! cancel success");
			callbackOrderResult(103, 0,
					"退订页面跳转成功");
		} else {
			callbackOrderResult(103, -1,
					"退订activity包名或类名为空");
		}
	}

	@Override
	public String invokeCMD(String cmd, String param){
		// Only logs the call; the base class handles no commands and always returns null.
		Log.i(TAG, "commandName->"+cmd+",params->"+param);
		return null;
	}
	
	/**
	 * 判断是否是测试支付: payFlag
	 * @param mJson 订购参数
	 * @return payFlag 为 1 时返回 true
	 */
	public boolean isTestPay(String mJson){
		// Non-JSON or unparsable input gives false; only a payFlag equal to 1 gives true.
		boolean payFlag = false;
		if (OrderCommonUtil.isJson(mJson)) {
			try {
				JSONObject json = new JSONObject(mJson);
				payFlag = (1 == json.optInt("payFlag"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return payFlag;
	}

	protected void callbackException(int commandId, int code, Exception e) {
		// With a null exception the message is empty; otherwise it is whatever getMessage returns,
		// which may be null.
		String msg = "";
		if (e != null) {
			e.printStackTrace();
			msg = e.getMessage();
		}
		Log.i(TAG, "异常：" + commandId + " : " + code + " : " + msg);
		callbackOrderResult(commandId, code, msg);
	}

	/**
	 * 平台处理所有回调，将请求命令号转换为回调命令号
	 */
	protected void callbackOrderResult(int commandId, int code, String msg) {
		// With no callback set, the result is dropped without logging. Request ids map to callback
		// ids: permission 101, order 102, cancel 103, unexpired 104, history 105, status 106. Any
		// other id, such as the literal 102 or 103 passed by some methods, is forwarded unchanged.
		if (mPayCallback != null) {
			if (commandId == HttpProtocol.COMMAND_CHECK_PERMISSION)
				commandId = 101;
			else if (commandId == HttpProtocol.COMMAND_ORDER)
				commandId = 102;
			else if (commandId == HttpProtocol.COMMAND_CANCEL_ORDER)
				commandId = 103;
			else if (commandId == HttpProtocol.COMMAND_ORDER_STATUS)
				commandId = 106;
			else if (commandId == HttpProtocol.COMMAND_ORDER_HISTORY)
				commandId = 105;
			else if (commandId == HttpProtocol.COMMAND_ORDER_UNEXPIRED)
				commandId = 104;
			Log.i(TAG, "订单回调结果：" + commandId + " : " + code + " : " + mOrderId +  " : " + msg);

			// Every result carries the shared static mOrderId, whichever request produced it.
			mPayCallback.onHttpResponse(commandId, code, mOrderId, msg);
		}
	}

}

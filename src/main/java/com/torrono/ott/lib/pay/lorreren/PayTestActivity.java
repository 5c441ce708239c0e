/*
 * Test screen that fakes a payment outcome. Each of six buttons picks success, failure or user
 * cancel, and whether the result is reported through the pay callback, then starts the order flow
 * from the launching intent's extras. For the "epg" order type, the order params are parsed
 * directly as an order-number reply. Otherwise a test order is posted with HttpController, and its
 * reply, routed by onHttpResponse, yields an order id. order then posts a test paid or failed
 * request, or ends at once on cancel, and that reply ends in processGetOrderStatus. mStatus and
 * mIsCallback, set by the click, steer every later step.
 */
package com.torrono.ott.lib.pay.lorreren;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.torrono.ott.lib.pay.R;
import com.torrono.ott.lib.pay.interfaces.constant.OrderConstants;
import com.torrono.ott.lib.pay.interfaces.http.HttpController;
import com.torrono.ott.lib.pay.interfaces.http.HttpMessage;
import com.torrono.ott.lib.pay.interfaces.http.IOnResponseListener;
import com.torrono.ott.lib.pay.interfaces.util.HttpMessageUtil;
import com.torrono.ott.lib.pay.interfaces.util.OrderCommonUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import com.torrono.ott.lib.pay.interfaces.http.HttpProtocol;

public class PayTestActivity extends Activity implements View.OnClickListener, IOnResponseListener {

	private static final int STATUS_PAY_SUCCESS = 1; //支付成功
	
	private static final int STATUS_PAY_FAIL = 2; //支付失败
	
	private static final int STATUS_PAY_USER_CANCEL = 3; //用户取消支付	

	private LogFrament mLogFragment;

	private String mUserId;// 用户ID
	private String mProductID;// 产品ID
	private String mChannelID;// 渠道ID
	/**
	 * Passed as the order id in every callbackOrderResult call, so callbacks made before a reply
	 * sets it carry null.
	 */
	private String mProductOrderId;// 从服务器获取到的订单号
	private String mOrderParams;// 订单参数(JSON、订单类型或者是订单的配置ID)
	private String mOrderType;// 订单类型
	private int mOrderCount;// 订购数量

	/**
	 * Set only by onClick. order reads it to choose the test request, and processGetOrderStatus
	 * reports -1 when it is STATUS_PAY_FAIL.
	 */
	private int mStatus;//虚拟支付的状态（成功、失败、用户取消支付）
	
	/**
	 * When false, processGetOrderStatus and the cancel branch of order skip the pay callback and
	 * only close the screen.
	 */
	private boolean mIsCallback = true;// 回调或者不回调
	private boolean mIsOrdering;// 正在订购

	private Button mBtnSuccCall, mBtnSuccNotCall, mBtnFailCall, mBtnFailNotCall,
			mBtnUserCancelCall, mBtnUserCancelNotCall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paytest);
		// printLog checks for null, so the screen still works if this lookup finds no fragment.
		mLogFragment = (LogFrament) getFragmentManager().findFragmentById(R.id.log_fragment);
		mBtnSuccCall = (Button) findViewById(R.id.btn_pay_success_callback_epg);
		mBtnSuccNotCall = (Button) findViewById(R.id.btn_pay_success_notcallback_epg);
		mBtnFailCall = (Button) findViewById(R.id.btn_pay_fail_callback_epg);
		mBtnFailNotCall = (Button) findViewById(R.id.btn_pay_fail_notcallback_epg);
		mBtnUserCancelCall = (Button) findViewById(R.id.btn_user_cancel_callback_epg);
		mBtnUserCancelNotCall = (Button) findViewById(R.id.btn_user_cancel_notcallback_epg);
		mBtnSuccCall.setOnClickListener(this);
		mBtnSuccNotCall.setOnClickListener(this);
		mBtnFailCall.setOnClickListener(this);
		mBtnFailNotCall.setOnClickListener(this);
		mBtnUserCancelCall.setOnClickListener(this);
		mBtnUserCancelNotCall.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void printLog(final String log) {
		if (mLogFragment == null)
			return;
		// runOnUiThread lets callers on any thread, such as an HTTP response handler, add lines to
		// the fragment's view.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLogFragment.addLog(log);
			}
		});
	}

	@Override
	public void onClick(View v){
		// The button only chooses the simulated outcome and the callback flag. Every click then
		// re-reads the intent and starts a new order.
		if(v.getId() == R.id.btn_pay_success_callback_epg){
			mStatus = STATUS_PAY_SUCCESS;
			mIsCallback = true;
		}else if(v.getId() == R.id.btn_pay_success_notcallback_epg){
			mStatus = STATUS_PAY_SUCCESS;
			mIsCallback = false;
		}else if(v.getId() == R.id.btn_pay_fail_callback_epg){
			mStatus = STATUS_PAY_FAIL;
			mIsCallback = true;
		}else if(v.getId() == R.id.btn_pay_fail_notcallback_epg){
			mStatus = STATUS_PAY_FAIL;
			mIsCallback = false;
		}else if(v.getId() == R.id.btn_user_cancel_callback_epg){
			mStatus = STATUS_PAY_USER_CANCEL;
			mIsCallback = true;
		}else if(v.getId() == R.id.btn_user_cancel_notcallback_epg){
			mStatus = STATUS_PAY_USER_CANCEL;
			mIsCallback = false;
		}
		initData();
	}

	/**
	 * 获取意图传递过来的信息
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Without extras there is nothing to order, so the screen closes without any callback.
		if (bundle == null) {
			finish();
			return;
		}

		mOrderType = bundle.getString("key_order_type");
		mOrderParams = bundle.getString("key_order_params");
		// For epg, the params string is handled as if it were the server's order-number reply:
		// JSON with code and orderId. The order request is skipped.
		if ("epg".equalsIgnoreCase(mOrderType)) {
			processOrderNumber(mOrderParams);
		} else {
			mUserId = bundle.getString("key_user_id");
			mChannelID = bundle.getString("key_channel_id");
			mProductID = bundle.getString("key_product_id");
			mOrderCount = bundle.getInt("key_order_count");
			// The order params, not the product id, travel on as orderProduct's productId. The
			// product id reaches the request through mProductID.
			orderProduct(mUserId, mOrderParams, mOrderCount);
		}
	}
	
	public void orderProduct(String userId, String productId, int orderCount) {
		// 参数校验
		if (TextUtils.isEmpty(userId)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110005, "user id is null !");
			return;
		}
		if (TextUtils.isEmpty(productId)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110004,
					"order params is null !");
			return;
		}
		// Non-positive counts fall back to one, so 0 or -3 become 1.
		if (orderCount <= 0)
			orderCount = 1;
		mUserId = userId;
		mOrderParams = productId;
		mOrderCount = orderCount;
		getOrderNum(userId, productId, orderCount);
	}

	protected void getOrderNum(String userId, String productId, int orderCount) {
		// 参数校验
		if (TextUtils.isEmpty(userId)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110005,
					"user id is null !");
			return;
		}
		// Product and channel are checked from the fields set in initData rather than from
		// arguments.
		if (TextUtils.isEmpty(mProductID)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110006,
					"product id is null !");
			return;
		}
		if (TextUtils.isEmpty(mChannelID)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110007,
					"channel id is null !");
			return;
		}
		mIsOrdering = true;
		if (orderCount <= 0)
			orderCount = 1;
		try {
			JSONObject json;
			// A JSON text is parsed and extended, a known order type goes under orderType, and
			// anything else goes under orderConfigId.
			if (OrderCommonUtil.isJson(productId)) {
				json = new JSONObject(productId);
			} else if (OrderConstants.isOrderType(productId)) {
				json = new JSONObject();
				json.put("orderType", productId);
			} else {
				json = new JSONObject();
				json.put("orderConfigId", productId);
			}
			// These puts overwrite any same-named keys that came in with a JSON productId.
			json.put("userId", userId);
			json.put("channelId", mChannelID);
			json.put("productId", mProductID);
			json.put("orderCount", orderCount);
			json.put("contentId", "");
			json.put("test", "true");
			printLog("获取订单中...");
			// The reply comes back to onHttpResponse under COMMAND_ORDER, which passes it on to
			// processOrderNumber.
			HttpController.getInstance().httpPostCustom(HttpProtocol.COMMAND_ORDER, json.toString(), null, this);
		} catch (Exception e) {
			mIsOrdering = false;
			callBackException(HttpProtocol.COMMAND_ORDER, 110015, e);
		}
	}

	private void order(String orderId) {
		if (!TextUtils.isEmpty(orderId)) {
			mIsOrdering = true;
			JSONObject json = new JSONObject();
			try {
				json.put("orderId", orderId);

				// The paid and failed replies reach onHttpResponse's non-order branch and end in
				// processGetOrderStatus.
				if(STATUS_PAY_SUCCESS == mStatus){
					printLog("向后台申请将订单状态修改为成功状态");
					HttpController.getInstance().httpPostCustom(HttpProtocol.COMMAND_TEST_PAID, json.toString(), null, this);
				}else if(STATUS_PAY_FAIL == mStatus){
					printLog("向后台申请将订单状态修改为失败状态");
					HttpController.getInstance().httpPostCustom(HttpProtocol.COMMAND_TEST_FAILED, json.toString(), null, this);
				}else if(STATUS_PAY_USER_CANCEL == mStatus){
					// Cancel sends no request. It reports 110017 only when callbacks are on, then
					// closes.
					if(mIsCallback)
						callbackOrderResult(102, 110017, "user cancel order operation");
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				callBackException(HttpProtocol.COMMAND_ORDER, 110015, e);
			}
		} else {
			mIsOrdering = false;
			// Reached when the reply's orderId is missing, because optString then returns an empty
			// string.
			callbackOrderResult(102, 110005, "order id is null");
		}
	}

	protected void processOrderNumber(String response) {
		if (TextUtils.isEmpty(response)) {
			mIsOrdering = false;
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110009,
					" response content is null ");
			return;
		}

		try {
			JSONObject result = new JSONObject(response);
			// optInt returns 0 when code is missing, so a reply without code counts as success.
			int code = result.optInt("code");
			if (code == 0) {
				mProductOrderId = result.optString("orderId");
				Log.d("space", "后台返回的订单号为：" + mProductOrderId);
				printLog("后台返回的订单号为：" + mProductOrderId);
				order(mProductOrderId);
			} else {
				callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110025,
						" orderId is not 0");
			}
		} catch (JSONException e) {
			mIsOrdering = false;
			callBackException(HttpProtocol.COMMAND_ORDER, 110013, e);
		}
	}

	protected void processGetOrderStatus(String response) {
		if (TextUtils.isEmpty(response)) {
			mIsOrdering = false;
			callbackOrderResult(102, 110009,
					"response content is null ");
			return;
		}
		try {
			JSONObject result = new JSONObject(response);
			int code = result.optInt("code");

			// The same success or failure text goes to the log fragment, logcat and a toast.
			printLog("操作" + (code == 0 ? "成功," : "失败,") + "是否回调EPG:" + mIsCallback);
			Log.d("space", "操作" + (code == 0 ? "成功," : "失败,") + "是否回调EPG:" + mIsCallback);
			Toast.makeText(this, "操作" + (code == 0 ? "成功," : "失败,") + "是否回调EPG:" + mIsCallback, Toast.LENGTH_LONG).show();
			if (mIsCallback)
				callbackOrderResult(102, (STATUS_PAY_FAIL == mStatus) ? -1 : code, response);
			finish();
		} catch (JSONException e) {
			mIsOrdering = false;
			callBackException(102, 110013, e);
		}
	}

	@Override
	public void onHttpResponse(int requestCode, HttpMessage msg) {
		printLog("收到后台回调" + msg);
		// Only the order-number request uses COMMAND_ORDER here. Every other code, such as the
		// test paid and failed requests, is handled as a status reply.
		if (requestCode == HttpProtocol.COMMAND_ORDER) {
			try {
				String response = HttpMessageUtil.getString(msg);
				processOrderNumber(response);
			} catch (IOException e) {
				mIsOrdering = false;
				callBackException(requestCode, 110014, e);
			}
		} else {
			try {
				String response = HttpMessageUtil.getString(msg);
				processGetOrderStatus(response);
			} catch (IOException e) {
				callBackException(requestCode, 110014, e);
			}
		}
	}

	/**
	 * Appends the exception message to a fixed prefix: a parse error "X" gives "one exception is
	 * happened : X". A null exception sends the prefix alone.
	 */
	protected void callBackException(int requestCode, int errorCode, Exception e) {
		String errorMsg = "one exception is happened : ";
		if (e != null) {
			e.printStackTrace();
			errorMsg += e.getMessage();
		}
		// callbackOrderResult already finishes the activity, so the finish after it repeats that
		// step.
		callbackOrderResult(requestCode, errorCode, errorMsg);
		finish();
	}

	/**
	 * 回调订单结果
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            订单返回码
	 * @param response
	 *            结果信息
	 */
	protected void callbackOrderResult(int requestCode, int resultCode, String response) {
		// With no callback registered, the result is dropped but the activity still finishes.
		if (LTPay.mPayCallback != null) {
			// 将内部请求码转换为对外回调的请求码
			if (requestCode == HttpProtocol.COMMAND_CHECK_PERMISSION) {
				requestCode = 101;
			} else if (requestCode == HttpProtocol.COMMAND_ORDER) {
				requestCode = 102;
			} else if (requestCode == HttpProtocol.COMMAND_CANCEL_ORDER) {
				requestCode = 103;
			} else if (requestCode == HttpProtocol.COMMAND_ORDER_STATUS) {
				requestCode = 106;
			} else if (requestCode == HttpProtocol.COMMAND_ORDER_HISTORY) {
				requestCode = 105;
			} else if (requestCode == HttpProtocol.COMMAND_ORDER_UNEXPIRED) {
				requestCode = 104;
			} 
			// The callback receives the mapped request code, the result code, the last order id
			// and the message text.
			LTPay.mPayCallback.onHttpResponse(requestCode, resultCode, mProductOrderId, response);
		}
		finish();
	}
}

/*
 * Runs a QR-code payment: it shows a QrCodeDialog, posts an order request, draws the returned
 * qrCode link as a bitmap, then polls the order status until the server reports paid or failed.
 * Every outcome is reported to LTPay.mPayCallback, and then the activity finishes. initData picks
 * the entry path from the intent extras, and orderProduct and getOrderNum build the request.
 * onHttpResponse routes replies to processOrderNumber or processGetOrderStatus, and mQrCodeHandler
 * drives polling with message 102. mIsOrdering is the shared flag that gates polling and decides
 * whether closing the dialog counts as a user cancel.
 */
package com.torrono.ott.lib.pay.lorreren;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.pay.interfaces.AbstractPay;
import com.torrono.ott.lib.pay.interfaces.BasePayActivity;
import com.torrono.ott.lib.pay.interfaces.constant.OrderConstants;
import com.torrono.ott.lib.pay.interfaces.http.HttpController;
import com.torrono.ott.lib.pay.interfaces.http.HttpMessage;
import com.torrono.ott.lib.pay.interfaces.http.HttpProtocol;
import com.torrono.ott.lib.pay.interfaces.http.IOnResponseListener;
import com.torrono.ott.lib.pay.interfaces.util.HttpMessageUtil;
import com.torrono.ott.lib.pay.interfaces.util.OrderCommonUtil;
import com.torrono.ott.lib.pay.lorreren.util.QrCodeDialog;
import com.torrono.ott.lib.pay.lorreren.util.QrcodeUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BasePayActivity implements IOnResponseListener {
	private static final String TAG = "PayActivity";

	private String mChannelID;
	private String mProductID;
	private String mUserId;
	private boolean mIsOrdering; // 当前是否在下单中

	/**
	 * Only sendQrCodeRefreshRequest changes this counter, and only by incrementing it, so the
	 * polling back-off carries over pay-option switches and new orders.
	 */
	private int mOrdingRefreshCount;

	private QrCodeDialog mQrDialog;

	private String mQrCode;// 二维码链接
	private String mProductOrderId;// 下单接口返回的订单
	private String mPayStatus;// 查询接口返回的订单状态

	private String mOrderParams;// 传递过来的订单参数，（json）
	private String mOrderType;// epg回调
	private int mOrderCount;

	// qr 用户取消下单操作
	private DialogInterface.OnCancelListener mQrCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			// A cancel is reported only while an order is open, so closing the dialog after a
			// final result sends no second result; callbackOrderResult also finishes the activity.
			if (mQrCodeHandler != null && mIsOrdering) {
				mQrCodeHandler.removeMessages(102);
				// 终止下单剩余操作
				HttpController.getInstance().close(HttpProtocol.COMMAND_ORDER);
				callbackOrderResult(102, 110017, "user cancel order operation");
			}
			mIsOrdering = false;
		}
	};

	// qr 用户取消下单操作
	private DialogInterface.OnDismissListener mQrDismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Same handling as cancel; onDestroy and hideQrDialog also dismiss the dialog, so
			// mIsOrdering must already be false when a real result was reported.
			if (mQrCodeHandler != null && mIsOrdering) {
				mQrCodeHandler.removeMessages(102);
				// 终止下单剩余操作
				HttpController.getInstance().close(HttpProtocol.COMMAND_ORDER);
				callbackOrderResult(102, 110017, "user cancel order operation");
			}
			mIsOrdering = false;
		}
	};

	// 二维码opeions 焦点切换
	private View.OnFocusChangeListener mQrFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v != null && mQrDialog != null && hasFocus) {
				// The focused view's id is compared with the current pay option, so each option
				// view's id is both the option value and the key into mOrderIdCache.
				int current = v.getId();
				if (current != mQrDialog.getCurPayOptions()) {
					// Pending requests are closed and polling is stopped before switching, because
					// replies and polls act on the shared mProductOrderId and dialog.
					HttpController.getInstance().close(HttpProtocol.COMMAND_ORDER);
					HttpController.getInstance().close(HttpProtocol.COMMAND_ORDER_STATUS);

					mQrCodeHandler.removeMessages(102);

					cleanQrBitmap();
					mQrDialog.changePayOptions(current);
					// Example: picking zhifubao, then weixin, then zhifubao again reuses the first
					// zhifubao bitmap and order id and goes straight to a status query. An option
					// with nothing cached falls to getOrderNum with the stored user, params and
					// count.
					if (mQrDialog.getQrCodeBitmap(current) != null && mOrderIdCache != null && mOrderIdCache.get(current) != null) {
						mQrDialog.setQrCodeBitmap(mQrDialog.getQrCodeBitmap(current));
						mProductOrderId = mOrderIdCache.get(current);
						queryOrderStatus(mOrderIdCache.get(current));
					} else {
						getOrderNum(mUserId, mOrderParams, mOrderCount);
					}
				}
			}
		}
	};

	// 按支付选项缓存订单号，切换选项时避免重复下单
	private HashMap<Integer, String> mOrderIdCache = new HashMap<Integer, String>();

	private Handler mQrCodeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A poll message still queued after the flow ended is ignored.
			if (mIsOrdering) {
				queryOrderStatus(mProductOrderId);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the order flow on the first resume; while a QR dialog exists its order is kept.
		if (mQrDialog == null) {
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
		// Dismissing here fires mQrDismissListener, which reports a user cancel if an order is
		// still open.
		if (null != mQrDialog) {
			mQrDialog.dismiss();
		}
	}

	@Override
	protected void initData() {
		// Without extras there is nothing to order, so the activity finishes without any callback.
		Bundle bundle = getIntent().getExtras();
		if (null == bundle) {
			finish();
			return;
		}
		mOrderType = bundle.getString("key_order_type");
		mOrderParams = bundle.getString("key_order_params");
		// For epg, the order params string is itself treated as the order reply. userId is read
		// from it, and it goes straight to processOrderNumber with no order request sent.
		if ("epg".equalsIgnoreCase(mOrderType)) {
			mProductID = bundle.getString("key_product_id");
			mChannelID = bundle.getString("key_channel_id");
			String string = bundle.getString("key_order_params");
			try {
				// If this parse fails, processOrderNumber fails on the same string and reports
				// 110013.
				JSONObject json = new JSONObject(string);
				mUserId = json.optString("userId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showQrDialog();
			processOrderNumber(mOrderParams);
		} else {
			// Other order types carry user, channel, product and count as separate extras and
			// place a new order.
			mUserId = bundle.getString("key_user_id");
			mChannelID = bundle.getString("key_channel_id");
			mProductID = bundle.getString("key_product_id");
			mOrderCount = bundle.getInt("key_order_count");
			orderProduct(mUserId, mOrderParams, mOrderCount);
		}
	}

	public void orderProduct(String userID, String orderParams, int count) {
		if (TextUtils.isEmpty(userID)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110005, "user id is null !");
			return;
		}
		if (TextUtils.isEmpty(orderParams)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110004, "order params is null !");
			return;
		}

		if (count <= 0) {
			count = 1;
		}

		// 当前可能正在处理下单流程
		// 移除二维码刷新消息
		// 取消上次未完成的请求
		if (mQrCodeHandler != null) {
			mQrCodeHandler.removeMessages(102);
			HttpController.getInstance().close(HttpProtocol.COMMAND_ORDER);
		}

		// Stored so that a pay-option switch in the dialog can re-order with the same arguments.
		mUserId = userID;
		mOrderParams = orderParams;
		mOrderCount = count;
		// The new dialog must exist before getOrderNum runs, because it reads the dialog's current
		// pay option.
		showQrDialog();
		getOrderNum(userID, orderParams, count);
	}

	protected void getOrderNum(String userID, String params, int count) {

		if (TextUtils.isEmpty(userID)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110005, "user id is null !");
			return;
		}

		if (TextUtils.isEmpty(mChannelID)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110007, "channel id is null !");
			return;
		}
		// Set before the request so that closing the dialog meanwhile is reported as a user
		// cancel; each failure after this point resets it.
		mIsOrdering = true;
		if (count <= 0) {
			count = 1;
		}

		try {
			JSONObject json;
			// params may be a JSON object, an order type known to OrderConstants, or anything
			// else, which is taken as a config id; e.g. "X" becomes {"orderConfigId":"X"}.
			if (OrderCommonUtil.isJson(params)) {
				json = new JSONObject(params);
			} else if (OrderConstants.isOrderType(params)) {
				json = new JSONObject();
				json.put("orderType", params);
			} else {
				json = new JSONObject();
				json.put("orderConfigId", params);
			}

			// A productId inside params takes precedence over the key_product_id extra.
			String productId = json.optString("productId");

			if (TextUtils.isEmpty(productId)) {
				productId = mProductID;
			}

			if (TextUtils.isEmpty(productId)) {
				mIsOrdering = false;
				callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110006, "product id is null");
				return;
			}
			// These puts overwrite same-named keys already present in a JSON params string.
			json.put("userId", userID);
			json.put("productId", productId);
			json.put("channelId", mChannelID);
			json.put("orderCount", count);
			json.put("contentId", "");

			// The zhifubao option selects zhifubao; any other option, or no dialog, falls back to weixin.
			if (null != mQrDialog && mQrDialog.getCurPayOptions() == QrCodeDialog.PAY_OPTIONS_ZHIFUBAO) {
				json.put("payChannelType", "zhifubao");
			}else {
				json.put("payChannelType", "weixin");
				
			}

			LTLog.d(LTLog.TAG_PAY, "*************************");
			LTLog.d(LTLog.TAG_PAY, ">>> post请求支付后台");
			LTLog.d(LTLog.TAG_PAY, ">>> 请求支付后台接口地址:" + HttpProtocol.getInstance().getUrlFromCommand(HttpProtocol.COMMAND_ORDER));
			LTLog.d(LTLog.TAG_PAY, ">>> 请求参数:" + json.toString());
			LTLog.d(LTLog.TAG_PAY, "*************************");

			HttpController.getInstance().httpPostCustom(HttpProtocol.COMMAND_ORDER, json.toString(), null, PayActivity.this);

		} catch (Exception e) { // exception happened
			e.printStackTrace();
			mIsOrdering = false;
			callBackException(HttpProtocol.COMMAND_ORDER, 110015, e);
		}
	}

	private void order(String orderId) {
		// The condition reduces to an epg order with an empty user id; other types were already
		// checked in orderProduct.
		if ((TextUtils.isEmpty(mUserId) || !"epg".equalsIgnoreCase(mOrderType)) && "epg".equalsIgnoreCase(mOrderType)) {
			mIsOrdering = false;
			callbackOrderResult(102, 110005, "user id is null");
		} else {// 可以直接下单

			mIsOrdering = true;

			// The 200 by 200 bitmap and the order id are cached under the current pay option for
			// the focus listener to reuse.
			final Bitmap bitmap = QrcodeUtil.createQRImage(mQrCode, 200, 200);
			if (null != mQrDialog) {
				setQrBitmap(bitmap);
				mQrDialog.cacheQrCodeBitmap(mQrDialog.getCurPayOptions(), bitmap);
				mOrderIdCache.put(mQrDialog.getCurPayOptions(), orderId);
				// Starts polling; the first status query follows after the current back-off delay.
				sendQrCodeRefreshRequest();
			} else {
				mIsOrdering = false;
				callbackOrderResult(102, 110016, "qr dialog has not showing");
			}
		}
	}

	protected void processOrderNumber(String response) {
		// Both qrCode and orderId must be non-empty for the flow to continue; otherwise all order
		// state is cleared and 110013 is reported.
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject jsonResult = new JSONObject(response);
				int code = jsonResult.optInt("code");
				// The QR link and order id are only taken when code is 0; otherwise they are cleared.
				if (code == 0) {
					mQrCode = jsonResult.optString("qrCode");
					mProductOrderId = jsonResult.optString("orderId");
				} else {
					mQrCode = null;
					mProductOrderId = null;
				}
				if (!TextUtils.isEmpty(mQrCode) && !TextUtils.isEmpty(mProductOrderId)) {
					order(mProductOrderId);
				} else {
					mIsOrdering = false;
					mQrCode = null;
					mProductOrderId = null;
					mPayStatus = null;
					callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110013, " response params is null");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mIsOrdering = false;
				callBackException(HttpProtocol.COMMAND_ORDER, 110013, e);
			}
		} else {
			mIsOrdering = false;
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110009, " response content is null ");
		}
	}

	protected void processGetOrderStatus(String response) {
		// A reply arriving after the dialog closed is dropped.
		if (!isQrDialogShowing()) {
			return;
		}
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject jsonResult = new JSONObject(response);
				int code = jsonResult.optInt("code");
				mPayStatus = jsonResult.optString("status");

				// Only paid and failed end polling; any other status or a non-zero code schedules
				// another query. Example: code 0 with status "paid" reports status 0 with the raw
				// reply as info.
				if (code == 0 && mPayStatus != null && (mPayStatus.equals("paid") || mPayStatus.equals("failed")) ) {
					// Cleared before hideQrDialog so that closing the dialog is not also reported
					// as a user cancel.
					mIsOrdering = false;
					// 255 is only a default; the condition above guarantees that one of the two
					// branches replaces it.
					int orderStatus = 255;
					if (mPayStatus.equals("paid")) {
						AbstractPay.mIsOrdered = true;
						orderStatus = 0;
					} else if (mPayStatus.equals("failed")) {
						orderStatus = -1;
					}
					callbackOrderResult(102, orderStatus, response);
					hideQrDialog();
				} else {
					// 稍后再次查询
					sendQrCodeRefreshRequest();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mIsOrdering = false;
				mPayStatus = null;
				callBackException(102, 110013, e);
				hideQrDialog();
			}
		} else {
			mIsOrdering = false;
			callbackOrderResult(102, 110009, "response content is null ");
			hideQrDialog();
		}
	}

	private int showQrDialog() {
		// Tears down any previous dialog so that only one dialog and one listener set are active.
		hideQrDialog();
		mQrDialog = new QrCodeDialog(this, true, mQrFocusChangeListener);
		mQrDialog.setOnCancelListener(mQrCancelListener);
		mQrDialog.setOnDismissListener(mQrDismissListener);
		mQrDialog.setCancelable(true);
		mQrDialog.show();
		return 0;
	}

	private void setQrBitmap(final Bitmap bitmap) {
		// Posted with runOnUiThread so the dialog is changed on the UI thread whichever thread
		// calls.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (bitmap != null && mQrDialog != null) {
					mQrDialog.setQrCodeBitmap(bitmap);
				}
			}
		});
	}

	private void cleanQrBitmap() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mQrDialog != null) {
					mQrDialog.setQrCodeBitmap(null);
				}
			}
		});
	}

	private boolean isQrDialogShowing() {
		return mQrDialog != null && mQrDialog.isShowing();
	}

	private void hideQrDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Nulling the dialog makes isQrDialogShowing false, so later status replies are
				// ignored.
				if (mQrDialog != null) {
					mQrDialog.clearUp();
					mQrDialog.realse();
					mQrDialog.hide();
					mQrDialog.dismiss();
					mQrDialog = null;
				}

				if (mIsOrdering) {
					// 需要返回结果给接口调用者
					callbackOrderResult(102, 110017, "user cancel order operation");
					mIsOrdering = false;
				}

				if (mQrCodeHandler != null) {
					mQrCodeHandler.removeMessages(102);
					HttpController.getInstance().close(HttpProtocol.COMMAND_ORDER);
				}
			}
		});
	}

	// 查询次数越多，轮询间隔越长，达到 500 次后不再查询
	private void sendQrCodeRefreshRequest() {
		if (mQrCodeHandler != null) {
			// Example: polls 1 to 49 wait 1.5 s, 50 to 149 wait 5 s, and 150 to 499 wait 20 s;
			// from the 500th call on no message is queued.
			mOrdingRefreshCount++;
			// Removing first keeps at most one poll pending.
			mQrCodeHandler.removeMessages(102);
			if (mOrdingRefreshCount < 50) {
				mQrCodeHandler.sendEmptyMessageDelayed(102, 1500);
			} else if (mOrdingRefreshCount < 150) {
				mQrCodeHandler.sendEmptyMessageDelayed(102, 5 * 1000);
			} else if (mOrdingRefreshCount < 500) {
				mQrCodeHandler.sendEmptyMessageDelayed(102, 20 * 1000);
			}
		}
	};

	/**
	 * 
	 * 功能描述：查询订单
	 * 
	 * @param orderId
	 */
	public void queryOrderStatus(String orderId) {
		// An empty id reports 110008 without touching mIsOrdering or the poll loop.
		if (TextUtils.isEmpty(orderId)) {
			callbackOrderResult(HttpProtocol.COMMAND_ORDER_STATUS, 110008, "order id is null");
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("orderId", orderId);
				HttpController.getInstance().httpPostCustom(HttpProtocol.COMMAND_ORDER_STATUS, jsonObject.toString(), null, PayActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
				mIsOrdering = false;
				callBackException(HttpProtocol.COMMAND_ORDER_STATUS, 110015, e);
			}
		}
	}

	@Override
	public void onHttpResponse(int requestCode, HttpMessage httpMessage) {
		if (requestCode == HttpProtocol.COMMAND_ORDER) {
			try {
				String string = HttpMessageUtil.getString(httpMessage);
				Log.e(TAG, "order add response content: " + string);
				processOrderNumber(string);
			} catch (IOException e) {
				e.printStackTrace();
				mIsOrdering = false;
				callBackException(requestCode, 110014, e);
			}

		} else if (requestCode == HttpProtocol.COMMAND_ORDER_STATUS) {
			try {
				String string = HttpMessageUtil.getString(httpMessage);
				processGetOrderStatus(string);
			} catch (IOException e) {
				e.printStackTrace();

				// While the dialog is open, a failed read of a status reply is treated as
				// transient and only schedules the next poll.
				if (isQrDialogShowing()) {// 稍后再次查询
					sendQrCodeRefreshRequest();
				} else {
					callBackException(requestCode, 110014, e);
				}

			}
		}

	}

	protected void callBackException(int requestCode, int status, Exception e) {
		String errorMsg = "one exception is happened : ";
		// The exception message is appended to the info text before it is reported.
		if (null != e) {
			e.printStackTrace();
			errorMsg += e.getMessage();
		}
		callbackOrderResult(requestCode, status, errorMsg);
		finish();
	}

	@Override
	protected void callbackOrderResult(int RequestCode, int status, String info) {
		// Maps HttpProtocol command codes to the public request codes 101 to 106. Codes matching
		// none, such as the literal 102 used elsewhere, pass through unchanged. mProductOrderId,
		// which may be null, accompanies every result.
		if (null != LTPay.mPayCallback) {
			if (RequestCode == HttpProtocol.COMMAND_CHECK_PERMISSION) {
				RequestCode = 101;
			} else if (RequestCode == HttpProtocol.COMMAND_ORDER) {
				RequestCode = 102;
			} else if (RequestCode == HttpProtocol.COMMAND_CANCEL_ORDER) {
				RequestCode = 103;
			} else if (RequestCode == HttpProtocol.COMMAND_ORDER_STATUS) {
				RequestCode = 106;
			} else if (RequestCode == HttpProtocol.COMMAND_ORDER_HISTORY) {
				RequestCode = 105;
			} else if (RequestCode == HttpProtocol.COMMAND_ORDER_UNEXPIRED) {
				RequestCode = 104;
			}
			LTLog.i(TAG, "call back order result " + RequestCode + " : " + status + " : " + mProductOrderId + " : " + info);
			LTPay.mPayCallback.onHttpResponse(RequestCode, status, mProductOrderId, info);
		}
		// The activity finishes after every result, even when no callback is registered.
		finish();
	}

	@Override
	protected void order() {
	}
}

/*
 * Keeps one process-wide payment object that turns an order-creation response into a launch of
 * DBPayActivity. processOrderNumber overrides an inherited hook: it takes the response text,
 * parses and checks it into the product fields, and then does one of two things. On failure it
 * clears mIsOrdering and reports through the inherited callback methods; otherwise it calls
 * order(), which packs those fields into an Intent. getPayChannel maps the channel given to
 * getInstance onto the channel extra, and release clears the singleton so that the next
 * getInstance builds a new one.
 */
package com.torrono.ott.lib.pay.dangbei;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.ott.lib.pay.interfaces.AbstractPay;
import com.torrono.ott.lib.pay.interfaces.IPayCallback;

import org.json.JSONException;
import org.json.JSONObject;
import com.torrono.ott.lib.pay.interfaces.http.HttpProtocol;

/**
 * 电视端：当贝支付
 */
public class DangBeiPay extends AbstractPay {
    private static final String TAG = "DangBeiPay";
    /**
     * Shared instance, created by the first getInstance call and cleared only by release.
     */
    private static DangBeiPay mInstance;

    private String mDesc;
    private String mProductPID;
    private String mProductName;
    private float mProductPrice;
    private int mProductDuration;
    /**
     * Caller's channel, kept separately because mChannelId is fixed in the constructor; only
     * getPayChannel reads it.
     */
    private String mRealChannel;

    /**
     * 获取支付对象的实例。
     *
     * @param activity
     * @param productId
     * @param channelId 实际渠道
     * @param callback
     * @return
     */
    public static DangBeiPay getInstance(Activity activity, String productId, String channelId, IPayCallback callback) {
        // Double-checked creation: the arguments only take effect when no instance exists, so
        // later calls return the existing object with its first activity, product, channel and
        // callback until release runs.
        if (mInstance == null) {
            synchronized (DangBeiPay.class) {
                if (mInstance == null) {
                    mInstance = new DangBeiPay(activity, productId, channelId, callback);
                }
            }
        }
        return mInstance;
    }

    /**
     * 构造函数
     *
     * @param activity
     * @param productId
     * @param channelId
     * @param callback
     */
    private DangBeiPay(Activity activity, String productId, String channelId, IPayCallback callback) {
        mPayCallback = callback;
        mProductId = productId;
        // The inherited channel id is always the same fixed string, whatever channel the caller
        // passes.
        mChannelId = "dangbei";
        mRealChannel = channelId;
        mAct = activity;
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void release() {
        super.release();
        // Clearing the singleton lets the next getInstance call apply new arguments.
        mInstance = null;
    }

    @Override
    protected void processOrderNumber(String responseContent) {
        // A null or empty response is reported as an error without any parsing.
        if (!TextUtils.isEmpty(responseContent)) {
            try {
                Log.i(TAG, "responseContent-->" + responseContent);
                JSONObject jsonObject = new JSONObject(responseContent);
                // optInt gives 0 when "code" is absent, so a missing code takes the success
                // branch. A missing orderId then comes back from optString as "" and fails the
                // empty-id check.
                int code = jsonObject.optInt("code");

                // Fields are set when code is 0. On any other code the order id is cleared, so the
                // empty-order-id check below reports the failure.
                if (code == 0) {
                    mProductName = jsonObject.optString("productName");
                    // The integer price is divided by 100, so 1990 becomes 19.9F; a missing price
                    // reads as 0 and fails the price check below.
                    mProductPrice = jsonObject.optInt("price") / 100.0F;
                    mProductDuration = jsonObject.optInt("duration");
                    mOrderId = jsonObject.optString("orderId");
                    mProductPID = jsonObject.optString("orderConfigId");
                    mDesc = jsonObject.optString("productName");
                } else {
                    mOrderId = null;
                }

                // Checks run in order: order id, then price, then duration, and the first failure
                // is reported. Only this first branch clears the stored product fields; the price
                // and duration failures leave them set.
                if (TextUtils.isEmpty(mOrderId)) {
                    mIsOrdering = false; // 创建订单失败，重置下单状态
                    mProductName = null;
                    mOrderId = null;
                    mProductPrice = 0.0f;
                    mProductDuration = 0;
                    mProductPID = null;
                    // 生成的订单号为空
                    callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110008, "orderId为空：" + responseContent);
                } else if (mProductPrice <= 0) {
                    mIsOrdering = false;
                    // 生成的订单金额小于0
                    callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110011, "订单金额小于0");
                } else if (mProductDuration <= 0) {
                    mIsOrdering = false;
                    // 生成的订单持续时间小于0
                    callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110012, "订单持续时间小于0");
                } else {
                    order();
                }
            } catch (JSONException e) {
                // Malformed JSON also ends the ordering state before the exception is reported.
                mIsOrdering = false;
                // 解析订单信息发生异常
                callbackException(HttpProtocol.COMMAND_ORDER, 110013, e);
            }
        } else {
            mIsOrdering = false;
            // 返回内容为空
            callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110009, "响应内容为空");
        }
    }

    /**
     * 跳转至当贝支付。
     */
    private void order() {
        if (mAct != null) {
            Intent intent = new Intent();
            // This flag tells the system that the launch is not a user action, so the current
            // activity does not get onUserLeaveHint.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.setClass(mAct, DBPayActivity.class);
            intent.putExtra("PID", mProductPID);
            intent.putExtra("Pname", mProductName);
            // The price travels as a string, so 19.9F is sent as "19.9".
            intent.putExtra("Pprice", mProductPrice + "");
            intent.putExtra("Pchannel", getPayChannel());
            intent.putExtra("Pdesc", mDesc);
            intent.putExtra("order", mOrderId);
            intent.putExtra("extra", "");
            intent.putExtra("isContract", "");
            mAct.startActivity(intent);
        } else {
            mIsOrdering = false;
            // 下单的activity对象为空
            callbackOrderResult(102, 110005, "Activity为空");
        }
    }

    private String getPayChannel() {
        // A null or empty channel, or any value not listed below, falls back to the default pay
        // channel; only the six listed strings get their own value.
        if (TextUtils.isEmpty(mRealChannel)) {
            return "DB_znds_pay";
        }
        String payChannel;
        switch (mRealChannel) {
            case "jmgo":
                payChannel = "DB_jmgo";
                break;
            case "dangbei_samsung":
                payChannel = "DB_samsumg";
                break;
            case "dangbei_sony":
                payChannel = "DB_sony";
                break;
            case "dangbei_pptv":
                payChannel = "DB_pptv";
                break;
            case "dangbei_os":
                payChannel = "DB_OS";
                break;
            case "dangbei_dz":
                payChannel = "DB_DZ";
                break;
            default:
                payChannel = "DB_znds_pay";
                break;
        }

        Log.i(TAG, "getPayChannel: " + payChannel);
        return payChannel;
    }

}

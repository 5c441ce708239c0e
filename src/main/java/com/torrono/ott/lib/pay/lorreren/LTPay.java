package com.torrono.ott.lib.pay.lorreren;

import android.app.Activity;
import android.content.Intent;

import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.pay.interfaces.AbstractPay;
import com.torrono.ott.lib.pay.interfaces.IPayCallback;

/**
 * 路通支付：扫码下单页 PayActivity（测试支付 payFlag 为 1 时为 PayTestActivity）完成下单，
 * 结果经 mPayCallback 回调。
 */
public class LTPay extends AbstractPay {
    private static final String TAG = "LTPay";
    private static LTPay mInstance;

    private String mOrderType; // "epg"：订购信息由页面给出（orderProduct(Activity, String)）
    private int mOrderCount;

    public static LTPay getInstance(Activity activity, String channelId, String productId, IPayCallback callback) {
        if (mInstance == null) {
            synchronized (LTPay.class) {
                if (mInstance == null) {
                    mInstance = new LTPay(activity, channelId, productId, callback);
                }
            }
        }
        return mInstance;
    }

    private LTPay(Activity activity, String channelId, String productId, IPayCallback callback) {
        mAct = activity;
        mChannelId = channelId;
        mProductId = productId;
        mPayCallback = callback;
    }

    @Override
    public void release() {
        super.release();
        mInstance = null;
    }

    @Override
    public void orderProduct(Activity act, String userId, String orderTypeOrConfigId, int orderCount) {
        mOrderType = null;
        mOrderCount = orderCount;
        super.orderProduct(act, userId, orderTypeOrConfigId, orderCount);
    }

    @Override
    public void orderProduct(Activity act, String orderInfo) {
        mOrderType = "epg";
        super.orderProduct(act, orderInfo);
    }

    /**
     * 测试支付时打开测试支付页
     */
    @Override
    public boolean isTestPay(String mJson) {
        if (!super.isTestPay(mJson)) {
            return false;
        }
        startPayActivity(PayTestActivity.class, mJson);
        return true;
    }

    /**
     * 由扫码支付页向后台下单
     */
    @Override
    public void getOrderNum(String userId, String orderParams, int orderCount) {
        startPayActivity(PayActivity.class, orderParams);
    }

    /**
     * 页面给出的订单（含二维码链接与订单号）交给扫码支付页展示
     */
    @Override
    protected void processOrderNumber(String orderInfo) {
        startPayActivity(PayActivity.class, orderInfo);
    }

    private void startPayActivity(Class<? extends Activity> cls, String orderParams) {
        LTLog.d(LTLog.TAG_PAY, TAG + " >>> " + cls.getSimpleName() + " type:" + mOrderType + " params:" + orderParams);
        Intent intent = new Intent(mAct, cls);
        intent.putExtra("key_order_type", mOrderType);
        intent.putExtra("key_order_params", orderParams);
        intent.putExtra("key_user_id", mUserId);
        intent.putExtra("key_channel_id", mChannelId);
        intent.putExtra("key_product_id", mProductId);
        intent.putExtra("key_order_count", mOrderCount);
        mAct.startActivity(intent);
    }
}

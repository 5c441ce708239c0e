/*
 * Keeps one process-wide pay interactor that wraps an LTPay instance. Its @JavascriptInterface
 * methods let WebView JavaScript refresh that LTPay and read the current order id. The first
 * getInstance call fixes the activity, ids and callback; later calls return the same object and
 * ignore their arguments.
 */
package com.torrono.ott.lib.pay.lorreren;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.pay.interfaces.AbstractPayInteractor;
import com.torrono.ott.lib.pay.interfaces.IPayCallback;

public class LTPayInteractor extends AbstractPayInteractor {
    private static final String TAG = "LTPayInteractor";
    private static LTPayInteractor INSTANCE = null;

    private LTPayInteractor(Activity mAct, String mChannelId, String mProductId, IPayCallback mPayCallback) {
        this.mAct = mAct;
        this.mChannelId = mChannelId;
        this.mProductId = mProductId;
        this.mPayCallback = mPayCallback;
        mPay = LTPay.getInstance(mAct, mChannelId, mProductId, mPayCallback);
        LTLog.d(LTLog.TAG_PAY, ">>> 创建路通支付实例");
        LTLog.d(LTLog.TAG_PAY, ">>> activity：" + mAct + " channelId: " + mChannelId + " productId: " + mProductId + " payCallback: " + mPayCallback);
    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The check inside the lock
     * stops two threads that both saw null from building two instances.
     */
    public static LTPayInteractor getInstance(Activity mAct, String mChannelId, String mProductId, IPayCallback mPayCallback) {
        if (INSTANCE == null) {
            synchronized (LTPayInteractor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LTPayInteractor(mAct, mChannelId, mProductId, mPayCallback);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    @JavascriptInterface
    public void initLorrerenOrderUtils() {
        // Refreshes only when all stored values are present; otherwise the earlier LTPay stays as
        // it was and is not reset.
        if ((mAct != null) && !TextUtils.isEmpty(this.mChannelId) && !TextUtils.isEmpty(this.mProductId)
                && (mPayCallback) != null) {
            mPay = LTPay.getInstance(mAct, mChannelId, mProductId, mPayCallback);
            mPay.reset();
        }
    }

    @Override
    @JavascriptInterface
    public void initLorrerenOrderUtils(String mChannelId, String mProductId) {
        if (mAct != null && (mPayCallback) != null) {
            mPay = LTPay.getInstance(mAct, mChannelId, mProductId, mPayCallback);
            mPay.reset();
        }
    }

    @Override
    public String getOrderId() {
        // An empty string, not null, stands for no LTPay yet.
        return mPay == null ? "" : mPay.getOrderId();
    }

}

/*
 * Exposes payment operations to JavaScript through @JavascriptInterface methods and forwards each
 * one to the DangBeiPay singleton held in mPay. The interactor is itself a singleton, and its
 * constructor obtains and resets that pay object straight away. Methods that start work post it to
 * the activity's UI thread with runOnUiThread, because interface methods are invoked on a WebView
 * background thread. The JSON order, the one-argument simple status query and isLorrerenOrdered
 * instead call mPay directly on the calling thread.
 */
package com.torrono.ott.lib.pay.dangbei;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.torrono.ott.lib.pay.interfaces.AbstractPayInteractor;
import com.torrono.ott.lib.pay.interfaces.IPayCallback;

/**
 * 当贝下单工具类
 */
public class DangBeiPayInteractor extends AbstractPayInteractor {
    /**
     * releaseLorrerenOrder releases the pay object but leaves this field set, so getInstance keeps
     * returning the same interactor with its first activity and callback.
     */
    private static DangBeiPayInteractor mInstance;

    /**
     * @param activity
     * @param realChannel 实际渠道：
     *                    "jmgo"
     *                    "dangbei_samsung"
     *                    "dangbei_sony"
     *                    "dangbei_pptv"
     *                    "dangbei_os"
     *                    "dangbei_dz"
     * @param productId   商品id
     * @param callback
     */
    public static DangBeiPayInteractor getInstance(Activity activity, String realChannel, String productId, IPayCallback callback) {
        // Same double-checked creation as the pay class: arguments are used only the first time.
        if (mInstance == null) {
            synchronized (DangBeiPayInteractor.class) {
                if (mInstance == null) {
                    mInstance = new DangBeiPayInteractor(activity, realChannel, productId, callback);
                }
            }
        }
        return mInstance;
    }

    private DangBeiPayInteractor(Activity activity, String realChannel, String productId, IPayCallback callback) {
        mAct = activity;
        // realChannel is later handed to DangBeiPay as its channelId, where getPayChannel maps it.
        mChannelId = realChannel;
        mProductId = productId;
        mPayCallback = callback;
        // Runs after the fields are assigned because it reads mAct, mProductId, mChannelId and
        // mPayCallback.
        initLorrerenOrderUtils();
    }

    @Override
    @JavascriptInterface
    public void initLorrerenOrderUtils() {
        mPay = null;
        // getInstance returns any pay object that already exists, so these arguments only matter
        // on first creation or after a release; reset is called on whichever instance comes back.
        mPay = DangBeiPay.getInstance(mAct, mProductId, mChannelId, mPayCallback);
        mPay.reset();
    }

    /**
     * 重置下单信息，获取当贝订单对象
     *
     * @param realChannel
     * @param productId
     */
    @Override
    @JavascriptInterface
    public void initLorrerenOrderUtils(String realChannel, String productId) {
        mPay = null;
        // DangBeiPay.getInstance takes productId before the channel, the reverse of this method's
        // parameter order. The new values are passed straight through and are not stored in
        // mChannelId or mProductId.
        mPay = DangBeiPay.getInstance(mAct, productId, realChannel, mPayCallback);
        mPay.reset();
    }


    @Override
    @JavascriptInterface
    public void releaseLorrerenOrder() {
        if (mAct != null) {
            // Release runs on the UI thread and clears the pay singleton, so the next init call
            // creates a new pay object with its own arguments.
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPay != null) {
                        mPay.release();
                    }
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void startLorrerenCheckPermisson(final String userId) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPay != null) {
                        mPay.checkPermisson(userId);
                    }
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void startLorrerenOrder(final String userId, final String orderParams, final int orderCount) {
        // Here the null check happens on the calling thread before posting; the other posted calls
        // check mPay inside the Runnable.
        if (mAct != null && mPay != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPay.orderProduct(mAct, userId, orderParams, orderCount);
                }
            });
        }
    }

    /**
     * 按JSON参数下单
     * @param json
     */
    @Override
    @JavascriptInterface
    public void startLorrerenOrder(final String json) {
        if (mAct != null && mPay != null) {
            // Called directly on the JavaScript bridge thread, without posting to the UI thread.
            mPay.orderProduct(mAct, json);
        }
    }

    @Override
    @JavascriptInterface
    public void getOrderUnexpiredList(final String userId) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPay != null) {
                        mPay.getOrderUnexpiredList(mAct, userId);
                    }
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void getOrderHistoryList(final String userId, final int current, final int pageSize) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPay != null) {
                        mPay.getOrderHistoryList(mAct, userId, current, pageSize);
                    }
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void getOrderList(final String userId, final int current, final int pageSize) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPay != null) {
                        mPay.getOrderHistoryList(mAct, userId, current, pageSize);
                    }
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void queryOrderStatus(final String orderId) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPay != null) {
                        mPay.queryOrderStatus(orderId);
                    }
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void cancelOrder(final String userId) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPay != null) {
                        mPay.cancelOrder(mAct, userId);
                    }
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public boolean isLorrerenOrdered(String productId) {
        // With no pay object this reports false, the same as not ordered.
        if (mPay != null) {
            return mPay.isOrdered(productId);
        }

        return false;
    }


    /*************************************************简化接口：单次查询订单状态*************************************************/

    @Override
    @JavascriptInterface
    public void startSimpleQueryOrderStatus() {
        // 当贝不处理无参查询
    }

    @Override
    @JavascriptInterface
    public void startSimpleQueryOrderStatus(String orderId) {
        if (mAct != null && mPay != null) {
            // Runs directly on the calling thread, like the JSON order call.
            mPay.queryOrderStatus(orderId);
        }
    }

}

package com.torrono.ott.lib.pay.interfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 页面 js 接口基类：页面的调用交给支付实例 mPay。js 调用来自 WebView 的后台线程，
 * 所以无返回值的调用都切到主线程执行；mPay 在执行时再判空，它可能已被重新初始化。
 */
public abstract class AbstractPayInteractor implements IPay {
    protected Activity mAct;
    protected String mChannelId;
    protected String mProductId;
    protected IPayCallback mPayCallback;
    protected IPay mPay;

    @Override
    public void setCallback(IPayCallback callback) {
        mPayCallback = callback;
        if (mPay != null) {
            mPay.setCallback(callback);
        }
    }

    @Override
    @JavascriptInterface
    public void releaseLorrerenOrder() {
        if (mAct != null) {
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
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPay != null) {
                        mPay.orderProduct(mAct, userId, orderParams, orderCount);
                    }
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void startLorrerenOrder(final String userId, final String orderParams, final int orderCount, final String extrasJson) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPay != null) {
                        mPay.orderProduct(mAct, userId, orderParams, orderCount);
                    }
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void startLorrerenOrder(final String json) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPay != null) {
                        mPay.orderProduct(mAct, json);
                    }
                }
            });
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
    public void startSimpleQueryOrderStatus(final String orderId) {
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
    public void closeOrderPage() {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPay != null) {
                        mPay.closeOrderPage();
                    }
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void synchronizeHLJiangOrder() {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPay != null) {
                        mPay.synchronizeHLJiangOrder();
                    }
                }
            });
        }
    }

    @Override
    public void checkPermisson(String userId) {
        if (mPay != null) {
            mPay.checkPermisson(userId);
        }
    }

    @Override
    public void orderProduct(Activity act, String userId, String orderTypeOrConfigId, int orderCount) {
        if (mPay != null) {
            mPay.orderProduct(act, userId, orderTypeOrConfigId, orderCount);
        }
    }

    @Override
    public void orderProduct(Activity act, String orderInfo) {
        if (mPay != null) {
            mPay.orderProduct(act, orderInfo);
        }
    }

    @Override
    public void getOrderHistoryList(Activity act, String userId, int current, int pageSize) {
        if (mPay != null) {
            mPay.getOrderHistoryList(act, userId, current, pageSize);
        }
    }

    @Override
    public void getOrderUnexpiredList(Activity act, String userId) {
        if (mPay != null) {
            mPay.getOrderUnexpiredList(act, userId);
        }
    }

    @Override
    public void cancelOrder(Activity act, String userId) {
        if (mPay != null) {
            mPay.cancelOrder(act, userId);
        }
    }

    @Override
    public void cancelOrder(String packageName, String cancelClassName, String argumentJson) {
        if (mPay != null) {
            mPay.cancelOrder(packageName, cancelClassName, argumentJson);
        }
    }

    @Override
    public void getOrderNum(String userId, String orderParams, int orderCount) {
        if (mPay != null) {
            mPay.getOrderNum(userId, orderParams, orderCount);
        }
    }

    @Override
    public void startLorrerenCheckPermisson(String userId, String productId) {
        if (mPay != null) {
            mPay.startLorrerenCheckPermisson(userId, productId);
        }
    }

    @Override
    public void startLorrerenOrder(String orderType, String userId) {
        if (mPay != null) {
            mPay.startLorrerenOrder(orderType, userId);
        }
    }

    @Override
    public void startSimpleQueryOrderStatus() {
        if (mPay != null) {
            mPay.startSimpleQueryOrderStatus();
        }
    }

    @Override
    public void reset() {
        if (mPay != null) {
            mPay.reset();
        }
    }

    @Override
    public void release() {
        if (mPay != null) {
            mPay.release();
        }
    }

    @Override
    @JavascriptInterface
    public boolean isLorrerenOrdered(String userId) {
        return mPay != null && mPay.isOrdered(userId);
    }

    @Override
    public boolean isOrdered(String userId) {
        return mPay != null && mPay.isOrdered(userId);
    }

    @Override
    public String getIptvHunanUserinfo() {
        return mPay == null ? null : mPay.getIptvHunanUserinfo();
    }

    @Override
    public String getHLJiangToken() {
        return mPay == null ? null : mPay.getHLJiangToken();
    }

    @Override
    public String getHLJiangUserInfo() {
        return mPay == null ? null : mPay.getHLJiangUserInfo();
    }

    @Override
    public String getOrderId() {
        return mPay == null ? "" : mPay.getOrderId();
    }

    @Override
    public String getOrderTag() {
        return mPay == null ? null : mPay.getOrderTag();
    }

    @Override
    public String invokeCMD(String cmd, String param) {
        return mPay == null ? null : mPay.invokeCMD(cmd, param);
    }
}

package com.android.huawei.pay.plugin;

import android.content.Context;

import com.huawei.android.hwpay.service.IHuaweiPayService;

/**
 * Stand-in for the Huawei pay plugin's MobileSecurePayHelper, which the tree lacks (its
 * HelperHandler, HelperServiceConnection and HelperRemoteCallback stand in the tree). It keeps the
 * state those share (the bound pay service) and logs the pay result. The stand-in pay service takes
 * no payment, so a pay continued without a service ends unpaid.
 */
public class MobileSecurePayHelper {
    Context context;
    final Object lock = new Object();
    IHuaweiPayService payService;
    boolean bound;

    public MobileSecurePayHelper(Context context) {
        this.context = context;
    }

    void continuePay() {
        synchronized (lock) {
            if (payService == null) {
                notifyResult("{\"returnCode\":\"30000\",\"errMsg\":\" not install huaweipay plugin.\"}");
            }
        }
    }

    void notifyResult(String result) {
        DebugLog.log("MobileSecurePayHelper", "pay result " + result);
    }
}

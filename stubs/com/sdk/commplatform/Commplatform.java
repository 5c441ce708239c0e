package com.sdk.commplatform;

import android.app.Activity;
import android.content.Context;

import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.listener.CallbackListener;

/**
 * Stand-in for the commplatform (China Unicom) billing and sign-in SDK, which can't be had here.
 * No user is signed in, and it holds no cycle-pay (renewal) contract, so cancelling one answers
 * that the trade is unknown.
 */
public class Commplatform {
    /** Result code: the platform holds no contract under the trade number. */
    public static final int CODE_NO_CONTRACT = -1;

    private static Commplatform sInstance;
    private Context mContext;

    public static synchronized Commplatform getInstance() {
        if (sInstance == null) {
            sInstance = new Commplatform();
        }
        return sInstance;
    }

    public void startCotext(Context context) {
        mContext = context;
    }

    /** The signed-in user's uin: none. */
    public String getLoginUin() {
        return null;
    }

    public void cancelCyclePay(String tradeNo, Activity activity, CallbackListener<PayResult> listener) {
        if (listener != null) {
            listener.callback(CODE_NO_CONTRACT, new PayResult(tradeNo, "no cycle pay contract " + tradeNo));
        }
    }
}

package com.sdk.commplatform.entry;

/**
 * Stand-in for the commplatform billing SDK's PayResult: the trade a pay operation was about and
 * the platform's message on it.
 */
public class PayResult {
    private final String mTradeNo;
    private final String mMessage;

    public PayResult(String tradeNo, String message) {
        mTradeNo = tradeNo;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "PayResult{tradeNo=" + mTradeNo + ", message=" + mMessage + "}";
    }
}

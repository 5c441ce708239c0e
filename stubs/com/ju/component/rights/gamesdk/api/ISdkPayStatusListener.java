// Stand-in for the Ju game SDK's pay status listener, which can't be had here.
package com.ju.component.rights.gamesdk.api;

public interface ISdkPayStatusListener {
    void onPayQRScan(String tradeNum);

    void onPaySuccess(String billId);

    void onPayError(String billId, String errMsg);

    void onPayMaxPollTimes(String billId);
}

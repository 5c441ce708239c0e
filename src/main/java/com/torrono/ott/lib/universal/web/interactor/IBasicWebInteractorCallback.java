package com.torrono.ott.lib.universal.web.interactor;

/**
 * What BasicWebInteractor (and the pay and plugin bridges beside it) hand back to the page.
 */
public interface IBasicWebInteractorCallback {

    void onUserToken(int state, String msg);

    void onUserInfo(int state, String msg);

    void onBoxInfo(String info);

    void onDownloadCallback(int status, String apppkgname);

    void onTraceRouteCallback(String msg);

    void onPingCallback(String msg);

    void onSetIsHandleAllKeyByEPG(boolean isHandleAllKeyByEPG);

    void onSetIsFinishOnHomeKeyPressed(boolean isFinishOnHomeKeyPressed);

    void onReloadHomePage();

    void onNetStatusChanged(int status);

    void onHttpOrderResponse(int code, int status, String orderId, String msg);

    void onDownloadStatusChangedListener(String url, int status);

    void onDownloadProgressChanged(long loadedBytes, long totalBytes);
}

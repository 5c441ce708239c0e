/*
 * Hosts the web login page in a fixed-size dialog and ties its helpers together.
 * LoginWebViewClient reads the page's navigation, WebViewMonitor runs load and page timers
 * alongside a separate LoadingDialog, and reportResult sends the final outcome to ReportManager.
 * onCreate builds the loading dialog before the web view because setupWebView hands that loading
 * dialog to the monitor. dismiss tears everything down and is the common exit for success, cancel,
 * load errors and caught exceptions.
 */
package com.huawei.hwid.openapi.quicklogin.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class WebLoginDialog extends Dialog {

    RelativeLayout webContainer = null;
    WebViewMonitor monitor = null;
    WebView webView;
    private FrameLayout rootLayout;
    private FrameLayout.LayoutParams layoutParams;
    private String url;
    LoadingDialog loadingDialog;
    private Handler handler = null;
    private DisplayMetrics metrics = new DisplayMetrics();
    private Activity activity;
    /**
     * Taken from the launch URL once in the constructor and attached to every result report; stays
     * empty when the URL has no usable value.
     */
    private String phoneNumber = "";

    public WebLoginDialog(Activity activity, String url) {
        super(activity, com.huawei.hwid.openapi.quicklogin.util.ResourceUtil.getStyleId(activity.getApplicationContext(), "ql_dialog"));
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Converts 318 x 280 dp to pixels with rounding; at density 2.0 this gives 636 x 560 px.
        // The same params size the root layout, the container and the web view.
        layoutParams = new FrameLayout.LayoutParams((int) (318.0F * metrics.density + 0.5F), (int) (280.0F * metrics.density + 0.5F));
        this.url = url;
        this.activity = activity;
        phoneNumber = extractPhoneNumber(url);
    }

    private String extractPhoneNumber(String url) {
        String phoneNumber = "";
        try {
            if (url != null && url.contains("mobilephone=")) {
                // Takes everything after the first "mobilephone="; for "...?mobilephone=123&x=1"
                // rest is "123&x=1" and the number becomes "123", while "...?mobilephone=123" at
                // the very end yields an empty string.
                String rest = url.substring(url.indexOf("mobilephone=") + "mobilephone=".length());
                // Only a value terminated by '&' is taken
                if (rest != null && rest.contains("&")) {
                    phoneNumber = rest.substring(0, rest.indexOf("&"));
                }
            }
        } catch (Exception ex) {
            com.huawei.hwid.openapi.quicklogin.util.common.HwLogger.debug("", ex.getMessage(), ex);
        }
        return phoneNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setupWebView runs, because the WebViewMonitor built there keeps this
        // reference; reordering would give the monitor a null loading dialog.
        loadingDialog = new LoadingDialog(activity, null);
        // Window features must be requested before the dialog's content is added.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        String msg = com.huawei.hwid.openapi.quicklogin.util.common.MessageResolver.getMessage(10100);
        loadingDialog.setLoadingText(msg);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new CancelListener(this));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new FrameLayout(getContext());
        setupWebView();
        addContentView(rootLayout, layoutParams);
        setOnShowListener(new DialogShowListener(this));

        // Opens a report event with code "104"; reportResult later closes an event with the same
        // code through endEvent.
        com.huawei.hwid.openapi.quicklogin.datatype.ReportEvent dataObj = new com.huawei.hwid.openapi.quicklogin.datatype.ReportEvent(activity.getApplicationContext(), "104");
        com.huawei.hwid.openapi.quicklogin.util.report.ReportManager.getInstance().beginEvent(activity.getApplicationContext(), dataObj);
    }

    private void setupWebView() {
        webContainer = new RelativeLayout(getContext());
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoginWebViewClient(this));
        // Loading starts here, before the view is attached or shown; it stays invisible until
        // LoginWebViewClient.onPageFinished makes it visible.
        webView.loadUrl(url);
        webView.setLayoutParams(layoutParams);
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setSavePassword(false);
        webView.setDownloadListener(new DownloadHandler(this));
        webContainer.addView(webView);
        rootLayout.addView(webContainer, layoutParams);
        handler = new Handler();
        monitor = new WebViewMonitor(loadingDialog, handler);
    }

    @Override
    public void dismiss() {
        try {
            loadingDialog.dismiss();
            com.huawei.hwid.openapi.quicklogin.util.PathUtils.cleanUp(getContext());
            // The view is stopped and detached before being destroyed, and both fields are
            // null-checked and then nulled, so a later dismiss call skips this part.
            if (webView != null) {
                webView.stopLoading();
                webView.clearHistory();
                if (webContainer != null) {
                    webContainer.removeView(webView);
                }
                webView.removeAllViews();
                webView.freeMemory();
                webView.destroy();
                webView = null;
            }
            if (webContainer != null) {
                webContainer.removeAllViews();
                webContainer = null;
            }
            // Timers are cancelled even when the web view was already gone; an exception anywhere
            // above is only logged, and super.dismiss is then not reached.
            monitor.cancelTimers();
            super.dismiss();
        } catch (Exception e) {
            com.huawei.hwid.openapi.quicklogin.util.common.HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]", com.huawei.hwid.openapi.quicklogin.util.common.LogMessageUtil.maskMessage(e.toString()), e);
        }
    }

    /**
     * Records the cancel or success result of the login.
     *
     * @param isCancelled - flag indicating whether login was cancelled or successful
     */
    void reportResult(boolean isCancelled) {
        // Builds a new "104" event stamped with the current time; a cancel carries reason and
        // result "cancel", a success has an empty reason and result "success", and both carry the
        // extracted phone number.
        com.huawei.hwid.openapi.quicklogin.datatype.ReportEvent dataObj = new com.huawei.hwid.openapi.quicklogin.datatype.ReportEvent(activity.getApplicationContext(), "104");
        long timeStamp = System.currentTimeMillis();
        dataObj.setTimestamp(timeStamp);
        if (isCancelled) {
            dataObj.setReason("cancel");
            dataObj.setPhoneNumber(phoneNumber);
            dataObj.setResult("cancel");
        } else {
            dataObj.setReason("");
            dataObj.setPhoneNumber(phoneNumber);
            dataObj.setResult("success");
        }
        com.huawei.hwid.openapi.quicklogin.util.report.ReportManager.getInstance().endEvent(activity.getApplicationContext(), dataObj);
    }
}

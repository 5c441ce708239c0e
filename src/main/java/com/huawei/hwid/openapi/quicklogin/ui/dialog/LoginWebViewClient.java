/*
 * Watches navigation inside the login web view and turns it into a login outcome. A URL containing
 * "resultwap" ends the flow: "cancel" or "ok" in it sets the shared QuickLoginContext result,
 * reports through the dialog, and the dialog is dismissed. Other page starts arm the dialog's
 * WebViewMonitor load timer. A page finish switches the monitor to its page timer and reveals the
 * web view, which stays invisible until then. Load errors and exceptions in these callbacks
 * dismiss the dialog.
 */
package com.huawei.hwid.openapi.quicklogin.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hwid.openapi.quicklogin.QuickLoginContext;

/**
 * Web client implementation for handling Web page load events
 */
class LoginWebViewClient extends WebViewClient {

    final WebLoginDialog dialog;

    LoginWebViewClient(WebLoginDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returning true tells the WebView that the navigation was handled here; URLs starting with
     * "tel" leave the flag false, so the WebView handles them itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean flag = false;
        com.huawei.hwid.openapi.quicklogin.util.common.HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]",
                "vist URL, baseUrl: " + com.huawei.hwid.openapi.quicklogin.util.common.LogMessageUtil.maskUrl(url));
        if ((url == null) || (!url.trim().startsWith("tel"))) {
            if (url.contains("resultwap")) {
                flag = true;
                // "cancel" is tested first, so a URL containing both words, e.g.
                // ".../resultwap?cancel&ok", is reported as cancelled; a result URL with neither
                // word sets and reports nothing but still dismisses.
                if (url.contains("cancel")) {
                    QuickLoginContext.getInstance().setResult("cancel");
                    dialog.reportResult(true);
                } else if (url.contains("ok")) {
                    QuickLoginContext.getInstance().setResult("ok");
                    dialog.reportResult(false);
                }
                dialog.dismiss();
            } else {
                view.loadUrl(url);
                flag = true;
            }
        } else {
            com.huawei.hwid.openapi.quicklogin.util.common.HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]",
                    "shouldOverrideUrlLoading");
        }
        return flag;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            // Result detection is repeated here because shouldOverrideUrlLoading is not called for
            // a URL passed to loadUrl, so a result page reached that way is caught only on page
            // start.
            if (url.contains("resultwap")) {

                if (url.contains("cancel")) { // Login cancelled
                    QuickLoginContext.getInstance().setResult("cancel");
                    dialog.reportResult(true);
                } else if (url.contains("ok")) { // Login successful
                    QuickLoginContext.getInstance().setResult("ok");
                    dialog.reportResult(false);
                }
                dialog.dismiss();
            } else {
                com.huawei.hwid.openapi.quicklogin.util.common.HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]", "Webview loading URL: " + com.huawei.hwid.openapi.quicklogin.util.common.LogMessageUtil.maskUrl(url));

                super.onPageStarted(view, url, favicon);
                // Each non-result page start restarts the load timeout, since startMonitor cancels
                // any running timers first.
                dialog.monitor.startMonitor(view, dialog);
            }
        } catch (Exception e) {
            com.huawei.hwid.openapi.quicklogin.util.common.HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]", e.toString(), e);
            dialog.dismiss();
        }
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            super.onReceivedError(view, errorCode, description, failingUrl);
            dialog.dismiss();
        } catch (Exception ex) {
            com.huawei.hwid.openapi.quicklogin.util.common.HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]", ex.toString(), ex);
            dialog.dismiss();
        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            super.onPageFinished(view, url);
            dialog.monitor.startPageMonitor(view);
            dialog.webView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            com.huawei.hwid.openapi.quicklogin.util.common.HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]", ex.toString(), ex);
            dialog.dismiss();
        }
    }
}

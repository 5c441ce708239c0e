// Stand-in for the Huawei ID SDK (not available): hides the loading dialog once the page is shown.
package com.huawei.hwid.openapi.quicklogin.ui.dialog;

import android.webkit.WebView;

import java.util.TimerTask;

class PageFinishedTask extends TimerTask {
    final WebViewMonitor monitor;
    final WebView webView;

    PageFinishedTask(WebViewMonitor monitor, WebView webView) {
        this.monitor = monitor;
        this.webView = webView;
    }

    @Override
    public void run() {
        cancel();
        monitor.handler.post(() -> {
            monitor.cancelTimers();
            if (monitor.loadingDialog != null) {
                monitor.loadingDialog.dismiss();
            }
        });
    }
}

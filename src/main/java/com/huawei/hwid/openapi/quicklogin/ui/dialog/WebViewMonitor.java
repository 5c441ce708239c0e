/*
 * Keeps at most one timer alive for the login web view. A load timer, started on each page start,
 * shows the loading dialog and later fires TimeoutTask. A page timer, started on page finish,
 * fires PageFinishedTask. Each start method first cancels both timers, so a new page start or
 * finish replaces any pending task.
 */
package com.huawei.hwid.openapi.quicklogin.ui.dialog;

import android.app.Dialog;
import android.os.Handler;
import android.webkit.WebView;

import java.util.Timer;

class WebViewMonitor {

    Timer loadTimer = null;
    Timer pageTimer = null;
    WebView webView = null;
    LoadingDialog loadingDialog = null;
    Handler handler = null;

    public WebViewMonitor(LoadingDialog loadingDialog, Handler handler) {
        this.loadingDialog = loadingDialog;
        this.handler = handler;
    }

    public void startMonitor(WebView webView, Dialog dialog) {
        try {
            cancelTimers();
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            this.loadTimer = new Timer();
            this.webView = webView;
            TimeoutTask task = new TimeoutTask(this, dialog);
            // First run after 30000 ms, then repeated every 1 ms until cancelTimers is called;
            // Timer runs the task on its own background thread, not the main thread.
            loadTimer.schedule(task, 30000, 1);
        } catch (Exception ex) {
            com.huawei.hwid.openapi.quicklogin.util.common.HwLogger.debug("WebViewMonitor", ex.toString(), ex);
            cancelTimers();
        }
    }

    public void startPageMonitor(WebView webView) {
        cancelTimers();
        pageTimer = new Timer();
        PageFinishedTask task = new PageFinishedTask(this, webView);
        // First run after 100 ms, then every 1 ms until cancelled.
        pageTimer.schedule(task, 100, 1);
    }

    public void cancelTimers() {
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer.purge();
            loadTimer = null;
        }
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer.purge();
            pageTimer = null;
        }
    }

    void dismissDialog(Dialog dialog) {
        try {
            cancelTimers();
            dialog.dismiss();
        } catch (Throwable e) {
            com.huawei.hwid.openapi.quicklogin.util.common.HwLogger.debug("WebViewMonitor", e.toString(), e);
        }
    }
}

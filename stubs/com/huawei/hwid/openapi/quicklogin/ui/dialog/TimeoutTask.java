// Stand-in for the Huawei ID SDK (not available): closes the login dialog when its page has not
// loaded in time.
package com.huawei.hwid.openapi.quicklogin.ui.dialog;

import android.app.Dialog;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final WebViewMonitor monitor;
    final Dialog dialog;

    TimeoutTask(WebViewMonitor monitor, Dialog dialog) {
        this.monitor = monitor;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        cancel();
        monitor.handler.post(() -> monitor.dismissDialog(dialog));
    }
}

/*
 * Handler callback that refreshes the owner's quick-login panel when a message with arg1 110
 * arrives and QuickLoginManager is initialized; returning false lets the handler process the
 * message as well.
 */
package com.huawei.hwid.openapi.apkinstall;

import android.os.Handler;
import android.os.Message;

import com.huawei.hwid.openapi.quicklogin.QuickLoginManager;

class QuickLoginCallback implements Handler.Callback {
    final AuthFlow owner;

    QuickLoginCallback(AuthFlow owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 110 && QuickLoginManager.getInstance().isInitialized()) {
            owner.quickLoginPanel.refresh();
        }
        return false;
    }
}

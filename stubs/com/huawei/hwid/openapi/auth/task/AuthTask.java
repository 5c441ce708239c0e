// Stand-in for the Huawei ID SDK (not available): the authorisation task. Huawei's account service
// can't be had: it answers "not signed in".
package com.huawei.hwid.openapi.auth.task;

import android.content.Context;
import android.os.Bundle;

public class AuthTask implements Runnable {
    final AuthController controller;

    public AuthTask(Context context, AuthController controller, boolean forceLogin) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putInt("retCode", 1);
        controller.onFinish(bundle, 1006, null);
    }
}

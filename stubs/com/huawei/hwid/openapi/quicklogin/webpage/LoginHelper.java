// Stand-in for the Huawei ID SDK (not available): drives the login requests. The login server
// can't be had, so it sends nothing.
package com.huawei.hwid.openapi.quicklogin.webpage;

import android.os.Handler;

public class LoginHelper {

    public void start(Handler handler) {
    }

    public void sendRequest(Handler handler) {
    }

    public void stop() {
    }
}

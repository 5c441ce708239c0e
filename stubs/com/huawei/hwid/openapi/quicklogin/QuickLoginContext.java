// Stand-in for the Huawei ID SDK (not available): the state of one quick login.
package com.huawei.hwid.openapi.quicklogin;

import android.os.Handler;

import com.huawei.hwid.openapi.quicklogin.webpage.LoginHelper;

public class QuickLoginContext {
    private static final QuickLoginContext INSTANCE = new QuickLoginContext();

    private final LoginHelper loginHelper = new LoginHelper();
    private Handler handler;
    private String result;
    private int resultCode;

    public static QuickLoginContext getInstance() {
        return INSTANCE;
    }

    public LoginHelper getLoginHelper() {
        return loginHelper;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /** No further step: the login server is not reachable, so the login stays at "not signed in". */
    public void nextStep() {
    }

    public void onResult(int code) {
        resultCode = code;
    }
}

/*
 * Receives user info from the login flow, logs it under the "LoginTestActivity" tag and hands the
 * raw string to the activity's showUserInfo.
 */
package com.huawei.hwid.openapi.test;

import com.huawei.hwid.openapi.out.IHwIDCallBack;
import com.huawei.hwid.openapi.quicklogin.util.common.HwLogger;

class LoginUserInfoCallback implements IHwIDCallBack {
    final LoginTestActivity activity;

    LoginUserInfoCallback(LoginTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserInfo(String userInfo) {
        HwLogger.info("LoginTestActivity", "onUserInfo:" + userInfo);
        activity.showUserInfo(userInfo);
    }
}

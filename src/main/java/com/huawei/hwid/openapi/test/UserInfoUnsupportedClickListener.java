/*
 * Click handler that only writes a fixed debug log line under the "userinfo:" tag and starts no
 * request.
 */
package com.huawei.hwid.openapi.test;

import android.view.View;

import com.huawei.hwid.openapi.quicklogin.util.common.HwLogger;

class UserInfoUnsupportedClickListener implements View.OnClickListener {

    final HwID_OpenSDK_TestActivity activity;

    UserInfoUnsupportedClickListener(HwID_OpenSDK_TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HwLogger.debug("userinfo:", "\u6682\u4e0d\u5f00\u653e\u6b64\u529f\u80fd");
    }

}

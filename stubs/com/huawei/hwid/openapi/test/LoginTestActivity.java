// Stand-in for the Huawei ID SDK's sample login screen (not available): shows the user info it is
// given.
package com.huawei.hwid.openapi.test;

import android.app.Activity;

public class LoginTestActivity extends Activity {

    void showUserInfo(String userInfo) {
        setTitle(userInfo);
    }
}

/*
 * Works like the plain user info button but calls the userInfoRequest overload with two extra
 * arguments, 2090 and null, and sends the result to UserInfoWithHeadsResultHandler. With no stored
 * token it shows a "You have not login!" toast.
 */
package com.huawei.hwid.openapi.test;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.huawei.hwid.openapi.OpenHwID;

class UserInfoWithHeadsClickListener implements View.OnClickListener {

    final HwID_OpenSDK_TestActivity activity;

    UserInfoWithHeadsClickListener(HwID_OpenSDK_TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String token = OpenHwID.getAccessToken(activity.getBaseContext(), "YOUR_APP_ID", null, null);
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(activity.getBaseContext(), "You have not login!", Toast.LENGTH_LONG).show();
        } else {
            OpenHwID.userInfoRequest(activity.getBaseContext(), new UserInfoWithHeadsResultHandler(this), token, 2090, null);
        }
    }
}

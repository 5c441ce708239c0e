/*
 * Shows the stored access token in the result view, or a long toast saying the user is not logged
 * in when the token is null or empty; it never starts an authorization.
 */
package com.huawei.hwid.openapi.test;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.huawei.hwid.openapi.OpenHwID;

class GetTokenClickListener implements View.OnClickListener {

    final HwID_OpenSDK_TestActivity activity;

    GetTokenClickListener(HwID_OpenSDK_TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String accesstoken = OpenHwID.getAccessToken(activity.getBaseContext(), "YOUR_APP_ID", null,  null);
        if (TextUtils.isEmpty(accesstoken)) {
            Toast.makeText(activity.getBaseContext(), "You have not login!", Toast.LENGTH_LONG).show();
        } else {
            activity.resultView.setText(accesstoken);
        }
    }

}

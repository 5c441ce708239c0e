/*
 * Opens LoginTestActivity and finishes the current activity, so back navigation from the login
 * screen does not return here.
 */
package com.huawei.hwid.openapi.test;

import android.content.Intent;
import android.view.View;

class GoToLoginClickListener implements View.OnClickListener {

    final HwID_OpenSDK_TestActivity activity;

    GoToLoginClickListener(HwID_OpenSDK_TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, LoginTestActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}

/*
 * Logs the app out through OpenHwID and clears the result view; passing null to setText leaves the
 * view empty.
 */
package com.huawei.hwid.openapi.test;

import android.view.View;

import com.huawei.hwid.openapi.OpenHwID;

class LogOutClickListener implements View.OnClickListener {

    final HwID_OpenSDK_TestActivity activity;

    LogOutClickListener(HwID_OpenSDK_TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OpenHwID.logOut(activity.getBaseContext(), "YOUR_APP_ID", null, null);
        activity.resultView.setText(null);
    }

}

/*
 * Requests user info with the given access token while the owner flow is still running, recording
 * event "106" first; the result goes to a UserInfoResponseHandler built around this task.
 */
package com.huawei.hwid.openapi.apkinstall;

import com.huawei.hwid.openapi.OpenHwID;
import com.huawei.hwid.openapi.quicklogin.datatype.ReportEvent;
import com.huawei.hwid.openapi.quicklogin.utils.log.HwLogger;
import com.huawei.hwid.openapi.quicklogin.utils.report.ReportManager;

import java.util.HashMap;

class UserInfoTask implements Runnable {
    final AuthFlow owner;
    String accessToken;
    boolean checkFailed;
    HashMap extras;

    public UserInfoTask(AuthFlow owner, String token, boolean flag) {
        this.owner = owner;
        this.accessToken = null;
        this.checkFailed = false;
        this.extras = null;
        accessToken = token;
        checkFailed = flag;
    }

    @Override
    public void run() {
        // If the flow has stopped before this runs, no event is recorded and no request is sent.
        if (this.owner.running) {
            ReportEvent event = new ReportEvent(this.owner.context.getApplicationContext(), "106");
            ReportManager.getInstance().record(this.owner.context.getApplicationContext(), event);
            OpenHwID.userInfoRequest(this.owner.context, new UserInfoResponseHandler(this), this.accessToken);
        }
    }

    final void onCheckFailed() {
        HwLogger.debug(AuthFlow.TAG, "come in check*********Fail:" + this.checkFailed);
        // With checkFailed false the failure is only logged; true forwards it to the owner's
        // handleCheckFailure.
        if (this.checkFailed) {
            this.owner.handleCheckFailure();
        }
    }
}

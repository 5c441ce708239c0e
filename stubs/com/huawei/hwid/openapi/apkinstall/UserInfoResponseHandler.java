// Stand-in for the Huawei ID SDK (not available): takes the user info answer of the auth flow; a
// failed answer ends the flow as a failed check.
package com.huawei.hwid.openapi.apkinstall;

import android.os.Bundle;

import com.huawei.hwid.openapi.out.OutReturn;
import com.huawei.hwid.openapi.out.ResReqHandler;

class UserInfoResponseHandler extends ResReqHandler {
    final UserInfoTask task;

    UserInfoResponseHandler(UserInfoTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(Bundle response) {
        if (!OutReturn.isRequestSuccess(response)) {
            task.onCheckFailed();
        }
        task.owner.dismissProgress();
        task.owner.controller.onFinish(response, OutReturn.isRequestSuccess(response) ? 0 : 1006, null);
    }
}

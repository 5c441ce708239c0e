// Stand-in for the Huawei ID SDK (not available): the state of one authorisation flow (its
// progress dialog and quick login panel).
package com.huawei.hwid.openapi.apkinstall;

import android.app.ProgressDialog;
import android.content.Context;

import com.huawei.hwid.openapi.auth.task.AuthController;

class AuthFlow {
    static final String TAG = "AuthFlow";

    static class Panel {
        void refresh() {
        }
    }

    final Context context;
    final AuthController controller;
    final Panel quickLoginPanel = new Panel();
    boolean running = true;
    ProgressDialog progress;

    AuthFlow(Context context, AuthController controller) {
        this.context = context;
        this.controller = controller;
    }

    void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    void handleCheckFailure() {
        running = false;
        dismissProgress();
    }

    static void startUserInfoTask(AuthFlow owner, String accessToken, boolean checkFailed) {
        new UserInfoTask(owner, accessToken, checkFailed).run();
    }
}

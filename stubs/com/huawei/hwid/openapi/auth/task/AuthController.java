// Stand-in for the Huawei ID SDK (not available): runs the auth tasks and takes their outcome.
package com.huawei.hwid.openapi.auth.task;

import android.os.Bundle;

public interface AuthController {
    void execute(AuthTask task);

    void onError(Exception e);

    void onFinish(Bundle response, int code, Object extra);
}

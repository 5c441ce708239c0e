// Stand-in for the Huawei ID SDK (not available): receives the terms page request's answer.
package com.huawei.hwid.openapi.quicklogin.request.task.callback;

import com.huawei.hwid.openapi.quicklogin.request.response.QuickLoginResponse;

public interface TermsCallback {
    void onFinish(QuickLoginResponse response);
}

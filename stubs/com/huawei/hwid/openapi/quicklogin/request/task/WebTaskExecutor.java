// Stand-in for the Huawei ID SDK (not available): runs its requests. Huawei's account server can't
// be reached here, so every request is answered at once with no result.
package com.huawei.hwid.openapi.quicklogin.request.task;

import android.content.Context;

import com.huawei.hwid.openapi.quicklogin.request.BaseRequest;
import com.huawei.hwid.openapi.quicklogin.request.response.QuickLoginResponse;
import com.huawei.hwid.openapi.quicklogin.request.task.callback.TermsCallback;

public class WebTaskExecutor {

    public static void execute(Context context, BaseRequest request, TermsCallback callback) {
        callback.onFinish(new QuickLoginResponse(null));
    }
}

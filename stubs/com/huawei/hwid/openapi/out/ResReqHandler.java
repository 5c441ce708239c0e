// Stand-in for the Huawei ID SDK (not available): receives the answer of an SDK request.
package com.huawei.hwid.openapi.out;

import android.os.Bundle;

public abstract class ResReqHandler {

    public abstract void onComplete(Bundle response);
}

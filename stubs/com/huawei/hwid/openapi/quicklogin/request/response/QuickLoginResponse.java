// Stand-in for the Huawei ID SDK (not available): a parsed server answer.
package com.huawei.hwid.openapi.quicklogin.request.response;

public class QuickLoginResponse {
    public final String result;

    public QuickLoginResponse(String result) {
        this.result = result;
    }
}

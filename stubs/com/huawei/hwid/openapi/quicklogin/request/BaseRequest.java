// Stand-in for the Huawei ID SDK (not available): the base of its server requests.
package com.huawei.hwid.openapi.quicklogin.request;

import com.huawei.hwid.openapi.quicklogin.request.response.QuickLoginResponse;

import org.apache.http.HttpEntity;

public abstract class BaseRequest {

    public enum ContentFormat { XMLType }

    protected String clientType = "7";

    public abstract HttpEntity buildEntity();

    public abstract String getUrl();

    public abstract ContentFormat getContentFormat();

    public abstract QuickLoginResponse parseResponse(String responseStr);
}

// Stand-in for the Huawei ID SDK (not available): the request for its terms or policy page.
package com.huawei.hwid.openapi.quicklogin.request;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.openapi.quicklogin.request.parser.ResponseFactory;
import com.huawei.hwid.openapi.quicklogin.request.response.QuickLoginResponse;

import org.apache.http.HttpEntity;

public class TermsRequest extends BaseRequest {
    private final Bundle bundle;

    public TermsRequest(Context context, Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public HttpEntity buildEntity() {
        return null;
    }

    @Override
    public String getUrl() {
        return "http://account-test.example:18080/AccountServer/terms/" + bundle.getString("termsOrPolicy");
    }

    @Override
    public ContentFormat getContentFormat() {
        return ContentFormat.XMLType;
    }

    @Override
    public QuickLoginResponse parseResponse(String responseStr) {
        return ResponseFactory.parse(responseStr);
    }
}

// Stand-in for the Huawei ID SDK (not available): parses its XML answers; keeps the "result" code
// (or "errorCode"), null when the answer has none.
package com.huawei.hwid.openapi.quicklogin.request.parser;

import com.huawei.hwid.openapi.quicklogin.request.response.QuickLoginResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResponseFactory {
    private static final Pattern RESULT = Pattern.compile("<(?:result|errorCode)>([^<]*)<");

    public static QuickLoginResponse parse(String responseStr) {
        Matcher m = RESULT.matcher(responseStr == null ? "" : responseStr);
        return new QuickLoginResponse(m.find() ? m.group(1) : null);
    }

    public static QuickLoginResponse parseResetPwd(String responseStr) {
        return parse(responseStr);
    }

    public static QuickLoginResponse parseSmsAccessCode(String responseStr) {
        return parse(responseStr);
    }
}

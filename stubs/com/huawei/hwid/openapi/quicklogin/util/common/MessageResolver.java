// Stand-in for the Huawei ID SDK (not available): its table of user messages by code.
package com.huawei.hwid.openapi.quicklogin.util.common;

public class MessageResolver {

    public static String getMessage(int code) {
        return code == 10100 ? "Loading..." : String.valueOf(code);
    }
}

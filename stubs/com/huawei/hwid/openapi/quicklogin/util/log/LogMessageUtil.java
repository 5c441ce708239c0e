// Stand-in for the Huawei ID SDK (not available): formats messages before they are logged.
package com.huawei.hwid.openapi.quicklogin.util.log;

public class LogMessageUtil {

    public static String format(String msg) {
        return com.huawei.hwid.openapi.quicklogin.util.common.LogMessageUtil.maskMessage(msg);
    }
}

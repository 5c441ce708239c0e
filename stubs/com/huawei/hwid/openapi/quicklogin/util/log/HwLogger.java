// Stand-in for the Huawei ID SDK (not available): the logger under this package name, the same as
// util.common.HwLogger.
package com.huawei.hwid.openapi.quicklogin.util.log;

public class HwLogger extends com.huawei.hwid.openapi.quicklogin.util.common.HwLogger {
}

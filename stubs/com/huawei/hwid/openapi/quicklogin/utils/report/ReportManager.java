// Stand-in for the Huawei ID SDK (not available): its usage reporting under this package name.
// Nothing is sent to Huawei; events are only logged.
package com.huawei.hwid.openapi.quicklogin.utils.report;

import android.content.Context;

import com.huawei.hwid.openapi.quicklogin.datatype.ReportEvent;
import com.huawei.hwid.openapi.quicklogin.util.common.HwLogger;

public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void report(Context context, ReportEvent event) {
        HwLogger.debug("ReportManager", "report " + event.eventId);
    }

    public void record(Context context, ReportEvent event) {
        HwLogger.debug("ReportManager", "record " + event.eventId);
    }
}

// Stand-in for the Huawei ID SDK (not available): its usage reporting. Nothing is sent to Huawei;
// events are only logged.
package com.huawei.hwid.openapi.quicklogin.util.report;

import android.content.Context;

import com.huawei.hwid.openapi.quicklogin.datatype.ReportEvent;
import com.huawei.hwid.openapi.quicklogin.util.common.HwLogger;

public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void beginEvent(Context context, ReportEvent event) {
        HwLogger.debug("ReportManager", "begin " + event.eventId);
    }

    public void endEvent(Context context, ReportEvent event) {
        HwLogger.debug("ReportManager", "end " + event.eventId + " " + event.result);
    }
}

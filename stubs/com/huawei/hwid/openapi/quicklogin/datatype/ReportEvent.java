// Stand-in for the Huawei ID SDK (not available): one usage report event.
package com.huawei.hwid.openapi.quicklogin.datatype;

import android.content.Context;

public class ReportEvent {
    public final String eventId;
    public long timestamp;
    public String reason;
    public String phoneNumber;
    public String result;

    public ReportEvent(Context context, String eventId) {
        this.eventId = eventId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

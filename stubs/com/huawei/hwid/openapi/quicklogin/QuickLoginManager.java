// Stand-in for the Huawei ID SDK (not available): its set-up; never initialised here.
package com.huawei.hwid.openapi.quicklogin;

public class QuickLoginManager {
    private static final QuickLoginManager INSTANCE = new QuickLoginManager();

    public static QuickLoginManager getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return null;
    }

    public boolean isInitialized() {
        return false;
    }
}

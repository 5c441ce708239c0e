// Stand-in for the DraroRen HID SDK's settings, which can't be had here: whether it logs.
package com.draroren.sdk;

public class WConfigs {
    public static boolean DEBUG = false;
}

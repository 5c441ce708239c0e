// Stand-in for the Huawei ID SDK (not available): device facts sent with its requests.
package com.huawei.hwid.openapi.quicklogin.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfoUtil {

    /** The SIM operator (MCC+MNC); signType only picks the SIM slot in the SDK. */
    public static String getPlmn(Context context, int signType) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperator();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

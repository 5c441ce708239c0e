/*
 * Reports the device's Android API level from Build.VERSION.SDK_INT, for example 21 on Android
 * 5.0.
 */
package com.mirono.tvutils;

import android.os.Build;

public class DeviceUtil {

	public static int getSDKVersionNumber() {
		int sdkVersion = 0;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK_INT);
		} catch (NumberFormatException e) {
		}
		return sdkVersion;
	}
}

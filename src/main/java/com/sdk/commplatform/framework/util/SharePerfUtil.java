/*
 * Reads and writes SdkUtils' encrypted markers in the private "epay" preference file: the last
 * seen static version and the stored sdkfilehash. A null context yields "" or no write.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePerfUtil {

	private static SharedPreferences sharePreferences;

	public static String getStaticVersion(Context context) {
		if (context == null) {
			return "";
		}
		sharePreferences = context.getSharedPreferences("epay",
				Context.MODE_PRIVATE);
		return sharePreferences.getString("staticVersion", "");
	}

	public static void setStaticVersion(Context context, String staticVersion) {
		if (context == null) {
			return;
		}

		sharePreferences = context.getSharedPreferences("epay",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("staticVersion", staticVersion);
		// commit writes synchronously, so the new version is stored before init goes on.
		editor.commit();
	}

	public static String getSdkFileHash(Context context) {

		if (context == null) {
			return "";
		}
		sharePreferences = context.getSharedPreferences("epay",
				Context.MODE_PRIVATE);
		return sharePreferences.getString("sdkfilehash", "");
	}
}

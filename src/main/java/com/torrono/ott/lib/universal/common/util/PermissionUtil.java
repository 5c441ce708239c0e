package com.torrono.ott.lib.universal.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Run-time permissions. A request that is granted already answers at once; otherwise the system
 * asks the user and the activity hands the answer to onRequestPermissionsResult. Each request
 * answers once: granted (the permissions, comma-joined) when all are granted, else denied (the
 * first one refused). An empty answer (a request that was interrupted) is denied, with "".
 */
public class PermissionUtil {

	private static PermissionUtil mInstance;

	public interface PermissionCallback {
		void onPermissionGranted(int requestCode, String permission);

		void onPermissionDenied(int requestCode, String permission);
	}

	public static synchronized PermissionUtil getInstance() {
		if (mInstance == null) {
			mInstance = new PermissionUtil();
		}
		return mInstance;
	}

	public boolean checkPermission(Activity activity, String permission) {
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (!checkPermission(activity, permission)) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			callback.onPermissionGranted(requestCode, TextUtils.join(",", permissions));
		} else {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
		}
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
		if (permissions.length == 0) { // interrupted: cancelled, not granted
			callback.onPermissionDenied(requestCode, "");
			return;
		}
		for (int i = 0; i < permissions.length; i++) {
			if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				callback.onPermissionDenied(requestCode, permissions[i]);
				return;
			}
		}
		callback.onPermissionGranted(requestCode, TextUtils.join(",", permissions));
	}
}

package com.torrono.ott.lib.universal.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;

/**
 * Paths of the storage the box has mounted: all of it, or only the removable (USB disks, cards).
 */
public class UsbPathUtil {

	/**
	 * The primary storage and every mounted volume.
	 */
	public static ArrayList<String> getAvailableStorageList(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			list.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		for (String path : getMountedVolumes(context, false)) {
			if (!list.contains(path)) {
				list.add(path);
			}
		}
		return list;
	}

	/**
	 * The mounted removable volumes.
	 */
	public static ArrayList<String> getAvailableExtendStorageList(Context context) {
		return getMountedVolumes(context, true);
	}

	private static ArrayList<String> getMountedVolumes(Context context, boolean removableOnly) {
		ArrayList<String> list = new ArrayList<String>();
		if (context == null || Build.VERSION.SDK_INT < 24) {
			return list;
		}
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		if (storageManager == null) {
			return list;
		}
		for (StorageVolume volume : storageManager.getStorageVolumes()) {
			if (!Environment.MEDIA_MOUNTED.equals(volume.getState()) || (removableOnly && !volume.isRemovable())) {
				continue;
			}
			File dir = getDirectory(volume);
			if (dir != null && !list.contains(dir.getAbsolutePath())) {
				list.add(dir.getAbsolutePath());
			}
		}
		return list;
	}

	private static File getDirectory(StorageVolume volume) {
		if (Build.VERSION.SDK_INT >= 30) {
			return volume.getDirectory();
		}
		try {
			return new File((String) StorageVolume.class.getMethod("getPath").invoke(volume));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

package com.torrono.ott.lib.universal.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmaps of the files that downloads of image urls left in a cache dir.
 */
public class BitmapUtil {

	/**
	 * Decodes the file that FileUtil.getLocalFileNameFromUrl names for the url, or null.
	 */
	public static Bitmap getLocalBitmapFromUrl(String url, String dirPath) {
		String local = FileUtil.getLocalFileNameFromUrl(url, dirPath);
		if (local == null || !FileUtil.isExistFile(local)) {
			return null;
		}
		return BitmapFactory.decodeFile(local);
	}
}

package com.torrono.ott.lib.universal.common.util;

import android.content.Context;

import com.torrono.ott.lib.log.utils.ScreenUtil;

/**
 * Sizes of the 1280x720 design in pixels of this screen.
 */
public class DisplayUtil {

	public static int dimen2px(Context context, int dimen) {
		return (int) ScreenUtil.getActualHorizontalPixels(context, dimen);
	}
}

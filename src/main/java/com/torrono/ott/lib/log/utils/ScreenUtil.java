/*
 * Scales lengths laid out for a 1280×720 reference screen to the current display, using separate
 * width and height ratios read from the resources' DisplayMetrics on each call.
 */
package com.torrono.ott.lib.log.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    private static final String TAG = "WXTBUtil";

    private static final float SCREEN_WIDTH = 1280f;
    private static final float SCREEN_HEIGHT = 720f;

    public static float getActualHorizontalPixels(Context context, float pixels) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // SCREEN_WIDTH is a float, so this is not integer division; on a 1920-pixel-wide display
        // the scale is 1.5 and 100 becomes 150.
        float scale = dm.widthPixels / SCREEN_WIDTH;
        return pixels * scale;
    }

    public static float getActualVerticalPixels(Context context, float pixels) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Height has its own ratio: on a 1920×1080 screen both ratios are 1.5, but on 1920×1200
        // this one is about 1.67.
        float scale = (float) dm.heightPixels / SCREEN_HEIGHT;
        return pixels * scale;
    }

    public static float getActualHorizontalRatio(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        float scale = dm.widthPixels / SCREEN_WIDTH;
        return scale;
    }

    public static float getActualVerticalRatio(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        float scale = (float) dm.heightPixels / SCREEN_HEIGHT;
        return scale;
    }
}

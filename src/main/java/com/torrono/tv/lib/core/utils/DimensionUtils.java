package com.torrono.tv.lib.core.utils;

import android.content.Context;

public class DimensionUtils {

    /** Width of the 1280x720 design grid. */
    private static final float DESIGN_WIDTH = 1280f;

    /**
     * Scales a length of the 1280-wide design grid to pixels of the screen's width, e.g. 640 on a
     * 1920-pixel-wide screen gives 960.
     */
    public static float getPxByWidth(Context context, float designPx) {
        return designPx * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }
}

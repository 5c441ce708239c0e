package com.torrono.tv.lib.core.performance;

import android.content.Context;

public class Utils {

    /**
     * 将dp数值转换成系统像素数值
     *
     * @param context 上下文
     * @param dpValue 需要转换的dp数值
     *
     * @return 转换后的像素数值
     */
    public static float dpToPixel(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // The result is not rounded; for example, 10 dp at density 1.5 gives 15.0 pixels.
        float pixelValue = density * dpValue;
        return pixelValue;
    }
}

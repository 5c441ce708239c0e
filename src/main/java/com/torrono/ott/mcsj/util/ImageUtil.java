/*
 * Works out a power-of-two downsampling factor from an image resource's size and an ImageView's
 * current size, then decodes the resource at that reduced size. resizeBitmap decodes twice: the
 * first pass reads only the bounds, calcuteInSampleSize turns those bounds into a factor, and the
 * second pass decodes the pixels.
 */
package com.torrono.ott.mcsj.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.torrono.ott.lib.log.LTLog;

public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * 根据ImageView的大小缩放图片
     *
     * @param imageView
     * @param resId
     * @return
     */
    public static Bitmap resizeBitmap(ImageView imageView, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // 仅解码图片尺寸
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight in options; the
        // bitmap it returns is discarded.
        BitmapFactory.decodeResource(imageView.getResources(), resId, options);

        // The view's width and height are read at call time, so they are 0 until the view has been
        // laid out.
        options.inSampleSize = calcuteInSampleSize(options.outWidth, options.outHeight,
                imageView.getWidth(), imageView.getHeight());
        // 设置为false,解码图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(imageView.getResources(), resId, options);
    }

    /**
     * 适用固定宽高的计算方式，如果ImageView是wrap_content并且又不想加载原图的话不适用
     *
     * @param width
     * @param height
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calcuteInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        LTLog.d("ImgUtils", "relWidth : " + width + " relHeight : " + height + " showWidth : " + reqWidth + " showHeight : " + reqHeight);
        int inSampleSize = 1;
        // Halving only happens while both sides stay larger than the target. For example,
        // 4000x3000 against 1000x700 gives 2 (2000x1500), then 4 (1000x750), and stops because
        // 1000 is not greater than 1000. If either side already fits, the result is 1.
        if (width > reqWidth && height > reqHeight) {
            inSampleSize = 2;
            width /= 2;
            height /= 2;
            while (width > reqWidth && height > reqHeight) {
                inSampleSize *= 2;
                width /= 2;
                height /= 2;
            }
        }
        LTLog.d(TAG, "calcuteInSampleSize : " + inSampleSize);
        return inSampleSize;
    }
}

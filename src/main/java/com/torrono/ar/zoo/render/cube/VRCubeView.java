/*
 * A FrameLayout that hosts a VRCubeSurfaceView driven by a VRCubeRender in GLES 2,
 * render-when-dirty mode, and feeds the surface's gestures into the renderer's transform. Loader
 * methods check their inputs, pass resources to the renderer and return this for chaining.
 * roadSign and signpost first draw text into ARGB_8888 bitmaps and send the raw pixel bytes.
 * draw() starts a main-thread loop that requests frames; release() stops it, frees the native
 * renderer on the GL thread, then removes the surface. The state listener's onReady fires from the
 * renderer's surface-created callback.
 */
package com.torrono.ar.zoo.render.cube;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrono.ar.zoo.render.RenderCallback;
import com.torrono.ar.zoo.render.VRStateCallback;
import com.torrono.ott.mcsj.R;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * VR渲染视图类
 *
 */
public class VRCubeView extends FrameLayout {
    private VRCubeRender mRender;
    private VRStateCallback mStateListener;
    private VRCubeSurfaceView mSurfaceView;
    /**
     * True while the frame loop from draw() runs; release() clears it to end the loop.
     */
    private boolean mRunning = false;

    public VRCubeView(Context context) {
        super(context);
        init(context, null);
    }

    public VRCubeView(Context context, AttributeSet atts) {
        super(context, atts);
        init(context, atts);
    }

    private void init(Context context, AttributeSet atts) {
        // XML attributes are passed on so they also apply to the surface.
        mSurfaceView = new VRCubeSurfaceView(context, atts);
        LayoutParams surfaceParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mSurfaceView, surfaceParams);
        mRender = new VRCubeRender();
        mRender.setRenderCallback(new RenderCallback() {
            @Override
            public void onSurfaceCreated() {
                // Called on the GL thread; the null check covers a listener that is set later or
                // never.
                if(mStateListener != null)
                    mStateListener.onReady();
            }
        });
        // GLSurfaceView needs the client version before setRenderer, and the render mode after it.
        mSurfaceView.setEGLContextClientVersion(2);
        mSurfaceView.setRenderer(mRender);
        // Frames are drawn only on requestRender, which draw() supplies.
        mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Drags and pinches on the surface turn and scale the cube, as the page's transform does.
        mSurfaceView.setGestureListener(new VRCubeSurfaceView.GestureListener() {
            @Override
            public void onGestureChanged(float scaleX, float scaleY, float angleX, float angleY, float tranX, float tranY) {
                // scaleY and tranY are dropped, because the renderer takes one scale and one
                // translation.
                transform(scaleX, angleX, angleY, tranX);
            }

            @Override
            public void onTap() {
            }
        });
    }


    /**
     * 加载立方体媒体资源
     */
    public VRCubeView cube(String left, String right, String top, String bottom,
                           String front, String back) {
        // All six faces are required; if any is empty, the call silently does nothing.
        if (TextUtils.isEmpty(left) || TextUtils.isEmpty(right) || TextUtils.isEmpty(top)
                || TextUtils.isEmpty(bottom) || TextUtils.isEmpty(front) || TextUtils.isEmpty(back)) {
            return this;
        }
        mRender.cube(left, right, top, bottom, front, back);
        return this;
    }

    /**
     * 加载视频媒体资源
     */
    public VRCubeView video(String path, int x, int y, int z) {
        // An empty path makes this a no-op that still returns this for chaining.
        if (TextUtils.isEmpty(path))
            return this;
        mRender.video(path, x, y, z);
        return this;
    }

    /**
     * 加载Gif媒体资源
     */
    public VRCubeView gif(String path, int x, int y, int z) {
        if (TextUtils.isEmpty(path)) {
            return this;
        }
        mRender.gif(path, x, y, z);
        return this;
    }

    /**
     * 绘制路标
     */
    public VRCubeView roadSign(String path, String text, int x, int y, int z) {
        if (TextUtils.isEmpty(path) || text == null) {
            return this;
        }

        // The background resource fixes the sign's pixel size.
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.vr_bg);
        int height = src.getHeight();
        int width = src.getWidth();
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int textSize = (int) (getResources().getDimension(com.torrono.lib.app.R.dimen.px20));
        paint.setTextSize(textSize);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getFontMetrics();
        canvas.drawBitmap(src, 0, 0, paint);
        // Centering treats every character as textSize wide: width 300, textSize 20 and 5
        // characters give (300 - 100) / 2 = 100.
        int paddingLeft = (width - text.length() * textSize) / 2;
        // The baseline sits 1.5 text sizes from the top; textSize 20 puts it at y = 30.
        int paddingTop = (int) (textSize * 1.5f);
        Log.e("wtf", "textSize:" + textSize + ", height:" + height + ", paddingTop:" + paddingTop);
        canvas.drawText(text, paddingLeft, paddingTop, paint);

        canvas.save();
        // Sized to getByteCount, normally width × height × 4 for ARGB_8888 (300×100 gives 120000),
        // and filled in the bitmap's memory order.
        ByteBuffer buffer = ByteBuffer.allocate(dest.getByteCount());
        dest.copyPixelsToBuffer(buffer);
        byte[] bytes = buffer.array();

        // The renderer receives path as its key, along with the pixel size needed to read the
        // bytes; both bitmaps are recycled only after this call.
        mRender.roadSign(path, bytes, width, height, x, y, z);
        dest.recycle();
        src.recycle();
        return this;
    }

    /**
     * 指示牌
     */
    public VRCubeView signpost(String path, String text, int x, int y, int z) {
        if (TextUtils.isEmpty(path)) {
            return this;
        }

        if (mSurfaceView == null) {
            return this;
        }

        // Each character gets one px18 of width, with a minimum of two; if px18 is 18, 5
        // characters give 90×18 and 1 character gives 36×18.
        int length = (int) getResources().getDimension(com.torrono.lib.app.R.dimen.px18)
                * text.length();
        int height = (int) getResources().getDimension(com.torrono.lib.app.R.dimen.px18);
        int width = Math.max(length, (int) getResources().getDimension(com.torrono.lib.app.R.dimen.px18) * 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        // Translucent black, alpha 150 of 255, for the rounded background.
        paint.setARGB(150, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, 6, 6, paint);
        // Clears the background settings before the text paint is configured.
        paint.reset();

        int textSize = (int) getResources().getDimension(com.torrono.lib.app.R.dimen.px15);
        paint.setStrokeWidth(10f);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The baseline is centerY minus the midpoint of top and bottom (top is negative); with top
        // -14, bottom 4 and centerY 9, it lands at 14.
        canvas.drawText(text, rectF.centerX(), rectF.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2, paint);

        canvas.save();
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        byte[] bytes = buffer.array();

        mRender.roadSign(path, bytes, width, height, x, y, z);
        bitmap.recycle();
        return this;
    }

    /**
     * Face identifiers numbered 1 to 6.
     */
    public static final int SIDE_LEFT = 1;     //左侧面
    public static final int SIDE_RIGHT = 2;    //右侧面
    public static final int SIDE_TOP = 3;      //顶面
    public static final int SIDE_BOTTOM = 4;   //底面
    public static final int SIDE_FRONT = 5;    //前侧面
    public static final int SIDE_BACK = 6;     //后侧面

    /**
     * 开始渲染
     */
    public void draw() {
        // The mRunning check prevents a second loop.
        if (mSurfaceView != null && !mRunning) {
            mRunning = true;
            // Nothing redraws on its own, so this loop requests a frame every 40 ms, about 25 per
            // second, until mRunning is cleared; a call while it runs starts no second loop.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mRunning) {
                        mSurfaceView.requestRender();
                        // Re-posts itself on the view's handler; the chain ends at the first run
                        // that finds mRunning false.
                        postDelayed(this, 40);
                    }
                }
            });
        }
    }

    /**
     * 渲染空间图形变换
     *
     */
    public void transform(final float scale, final float angleX, final float angleY, final float translatedX) {
        // Also called by the gesture listener for every drag and pinch step.
        if (mRender != null) {
            mRender.transform(scale, angleX, angleY, translatedX);
        }
    }


    public void setVRStateListener(VRStateCallback callback) {
        this.mStateListener = callback;
    }



    /**
     * 释放view
     */
    public void release() {
        // Cleared first, so a queued frame-loop runnable stops instead of re-posting.
        mRunning = false;
        if (mRender != null || mSurfaceView == null) {
            final CountDownLatch released = new CountDownLatch(1);
            // queueEvent runs the release on the GL thread, where the native GL resources live.
            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRender.release();
                    released.countDown();
                }
            });
            // Removing the surface view here, or the caller removing this view, stops the GL
            // thread, which drops events it has not run yet: wait for the release first.
            try {
                // Waits at most one second; on a timeout or an interrupt, the view is removed
                // anyway, and the interrupt flag is restored for the caller.
                released.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            removeView(mSurfaceView);
        }
    }
}

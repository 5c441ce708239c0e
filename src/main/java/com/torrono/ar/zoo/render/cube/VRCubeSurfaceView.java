/*
 * Turns touch input into accumulated rotation angles and a scale, and reports them to a
 * GestureListener. One-finger moves add the finger's displacement, times TOUCH_SCALE_FACTOR, to
 * the angles, and a release within 10 px of the press counts as a tap. Input with two or more
 * fingers goes to a ScaleGestureDetector, whose callbacks derive the scale from the value
 * committed at the last pinch end. A pinch end also records a time, so single-finger input in the
 * next 200 ms only moves the reference point. A listener must be set before touches arrive,
 * because it is called without a null check.
 */
package com.torrono.ar.zoo.render.cube;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * VR渲染视图类
 *
 */
public class VRCubeSurfaceView extends GLSurfaceView implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Angle units per pixel of drag: 1080 px adds 180, and 540 px adds 90.
     */
    private final float TOUCH_SCALE_FACTOR = 180.0f / 1080;
    private GestureListener mGestureListener;
    /**
     * mPre* is the last position, used for move deltas; mDown* is the press position, used for the
     * tap test.
     */
    float mPreX, mPreY, mDownX, mDownY;
    /**
     * mPreScale is the scale committed at the last pinch end, and mCurScale is the live value;
     * both start at 1.
     */
    float mAngleX, mAngleY, mPreScale = 1f, mCurScale = 1f;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Starts at 0, so the first touches fall far outside the 200 ms window.
     */
    long mLastMultiTouchTime;

    public VRCubeSurfaceView(Context context) {
        super(context);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    public VRCubeSurfaceView(Context context, AttributeSet atts) {
        super(context, atts);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.mGestureListener = gestureListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getPointerCount() == 1) {
            //缩放后许久才感应到单指动作
            if (System.currentTimeMillis() - mLastMultiTouchTime <= 200) {
                mPreX = e.getX();
                mPreY = e.getY();
                return true;
            }
            // MotionEvent reports input details from the touch screen
            // and other input controls. In this case, you are only
            // interested in events where the touch position changed.
            float x = e.getX();
            float y = e.getY();
            // With a single pointer, getAction() carries no pointer-index bits, so a plain
            // comparison works.
            if (MotionEvent.ACTION_MOVE == e.getAction()) {
                float dx = x - mPreX;
                float dy = y - mPreY;
                // A horizontal drag turns about the vertical axis (mAngleY) and a vertical drag
                // about the horizontal one; for example, dx = 108 px adds 18 to mAngleY.
                mAngleY = mAngleY + dx * TOUCH_SCALE_FACTOR;
                mAngleX = mAngleX + dy * TOUCH_SCALE_FACTOR;

                // The listener receives totals rather than deltas, with the same scale for both
                // axes and zero translation.
                mGestureListener.onGestureChanged(mCurScale, mCurScale, mAngleX, mAngleY, 0, 0);
            }

            if (MotionEvent.ACTION_UP == e.getAction()) {
                // The larger of the two axis distances is used: a press at (100,100) and a release
                // at (106,103) give 6, which counts as a tap.
                float tap = Math.max(Math.abs(x - mDownX), Math.abs(y - mDownY));
                if (tap < 10) {
                    mGestureListener.onTap();
                }
            }

            // The press point is also stored in mPre* below, so the first move is measured from
            // the press.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = x;
                mDownY = y;
            }

            //缓存当前的坐标
            mPreX = x;
            mPreY = y;
        } else {
            // No rotation happens while two or more fingers are down; only the detector sees these
            // events.
            mScaleGestureDetector.onTouchEvent(e);
            // The finger that stays after a pinch rotates on from where it is, not from where the
            // pinch began.
            int keep = e.getActionIndex() == 0 ? 1 : 0;
            mPreX = e.getX(keep);
            mPreY = e.getY(keep);
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Both branches reduce to mPreScale + (cs - ps) / 200.
        float ps = scaleGestureDetector.getPreviousSpan();
        float cs = scaleGestureDetector.getCurrentSpan();
        if (cs < ps) {
            mCurScale = mPreScale - ((ps - cs) / 200f);
        } else {
            mCurScale = mPreScale + ((cs - ps) / 200f);
        }

        // Clamps the scale to the range 0.05 to 80; for example, 0.01 becomes 0.05.
        mCurScale = Math.max(0.05f, Math.min(mCurScale, 80f));
        // Rotation is passed unchanged, so a pinch only changes the scale.
        mGestureListener.onGestureChanged(mCurScale, mCurScale, mAngleX, mAngleY, 0, 0);
        // Returning false leaves the event unhandled, so the detector keeps the previous span at
        // the last handled point, the pinch start. The change is therefore cumulative: a span
        // going from 400 to 500 with mPreScale 1 gives 1.5.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning true lets onScale events follow for this pinch.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        // Commits the scale as the base for the next pinch and starts the 200 ms window that
        // onTouchEvent checks.
        mPreScale = mCurScale;
        mLastMultiTouchTime = System.currentTimeMillis();
    }

    /**
     * 手势接口回调类
     */
    public interface GestureListener {
        /**
         * Values are totals; this view always passes equal scales and zero translations.
         */
        void onGestureChanged(float scaleX, float scaleY, float angleX, float angleY, float tranX,
                              float tranY);

        void onTap();
    }
}

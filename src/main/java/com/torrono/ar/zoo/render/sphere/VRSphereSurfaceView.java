/*
 * Turns touches into view angles and a zoom factor, reported through GestureListener. One-finger
 * moves add to the angles in proportion to pixel travel. Multi-finger events go to a
 * ScaleGestureDetector, whose onScale sets the zoom relative to the zoom saved when the last pinch
 * ended. For 200 ms after a pinch, one-finger events only record position, so the remaining finger
 * causes no jump.
 */
package com.torrono.ar.zoo.render.sphere;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class VRSphereSurfaceView extends GLSurfaceView implements ScaleGestureDetector.OnScaleGestureListener {
	private ScaleGestureDetector mScaleGestureDetector;

	public VRSphereSurfaceView(Context context) {
		super(context);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	public VRSphereSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	private GestureListener mGestureListener;
	public interface GestureListener {
		void onGestureChanged(float scaleX, float scaleY, float degreeX, float degreeY, float movementX, float movementY);
		void onTap();
	}
	public void setGestureListener(GestureListener listener) {
		mGestureListener = listener;
	}

	/**
	 * 1080 pixels of drag turn 180 degrees, so a 54 pixel move changes an angle by 9 degrees.
	 */
	private final float TOUCH_SCALE_FACTOR = 180.0f / 1080;
	float mAngleX, mAngleY, mPreX, mPreY, mDownX, mDownY;
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getPointerCount() == 1) {
			long now = System.currentTimeMillis();
			if (now - mLastMultiTouchTime > 200) {
				float x = e.getX();
				float y = e.getY();
				if (MotionEvent.ACTION_MOVE == e.getAction()) {
					float dx = x - mPreX;
					float dy = y - mPreY;
					mAngleY += dx * TOUCH_SCALE_FACTOR;
					mAngleX += dy * TOUCH_SCALE_FACTOR;
					mGestureListener.onGestureChanged(mCurScale, mCurScale, mAngleX, mAngleY, 0, 0);
				}
				if (MotionEvent.ACTION_UP == e.getAction()) {
					float dx = x - mDownX;
					float dy = y - mDownY;
					// An up within 10 pixels of the down point on both axes counts as a tap.
					boolean isTap = Math.abs(dx) < 10 && Math.abs(dy) < 10;
					if (isTap) {
						mGestureListener.onTap();
					}
				}
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					mDownX = x;
					mDownY = y;
				}
				mPreX = x;
				mPreY = y;
			} else {
				mPreX = e.getX();
				mPreY = e.getY();
			}
		} else {
			mScaleGestureDetector.onTouchEvent(e);
			// The finger that stays after a pinch rotates on from where it is, not from where the
			// pinch began.
			int keep = e.getActionIndex() == 0 ? 1 : 0;
			mPreX = e.getX(keep);
			mPreY = e.getY(keep);
		}
		return true;
	}

	float mPreScale = 1.0f, mCurScale = 1.0f;
	public boolean onScale(ScaleGestureDetector detector) {
		float preSpan = detector.getPreviousSpan();
		float curSpan = detector.getCurrentSpan();
		if (curSpan < preSpan) {
			// Both branches equal mPreScale + (curSpan - preSpan) / 200: from 1.0, spans growing
			// from 100 to 300 give 2.0.
			mCurScale = mPreScale - (preSpan - curSpan) / 200;
		} else {
			mCurScale = mPreScale + (curSpan - preSpan) / 200;
		}
		mCurScale = Math.max(0.05f, Math.min(mCurScale, 80.f));
		mGestureListener.onGestureChanged(mCurScale, mCurScale, mAngleX, mAngleY, 0, 0);
		// Returning false leaves the event unhandled, so the detector keeps the previous span from
		// the start of the pinch and the difference above covers the whole pinch rather than one
		// step.
		return false;
	}
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	long mLastMultiTouchTime;
	public void onScaleEnd(ScaleGestureDetector detector) {
		// The final zoom becomes the base for the next pinch, and the time starts the 200 ms
		// single-finger pause.
		mPreScale = mCurScale;
		mLastMultiTouchTime = System.currentTimeMillis();
	}
}

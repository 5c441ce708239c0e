/*
 * Fills itself with a VRSphereSurfaceView and connects it to a VRSphereRender: gestures are
 * clamped and passed to the renderer, and frames are drawn only on request. The content setters
 * forward non-empty input to the renderer and return this for chaining. draw() starts a 40 ms loop
 * that requests frames until release() stops it and frees the native renderer. onReady on the
 * state listener fires from the renderer's surface-created callback, so it runs on the GL thread.
 */
package com.torrono.ar.zoo.render.sphere;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torrono.ar.zoo.render.RenderCallback;
import com.torrono.ar.zoo.render.VRStateCallback;

import java.nio.ByteBuffer;

public class VRSphereView extends FrameLayout {

	private VRSphereRender mRender;
	private VRSphereSurfaceView mSurfaceView;
	private VRStateCallback mStateListener;
	private boolean mRunning = false;

	public VRSphereView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		mSurfaceView = new VRSphereSurfaceView(context, attrs);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mSurfaceView, params);
		mRender = new VRSphereRender();
		mRender.setRenderCallback(new RenderCallback() {
			public void onSurfaceCreated() {
				if (mStateListener != null) {
					mStateListener.onReady();
				}
			}
		});
		// GLSurfaceView needs the client version set before setRenderer and the render mode set
		// after it.
		mSurfaceView.setEGLContextClientVersion(3);
		mSurfaceView.setRenderer(mRender);
		// Nothing redraws unless requestRender is called, which the draw() loop does.
		mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); 
		mSurfaceView.setGestureListener(new VRSphereSurfaceView.GestureListener() {
			public void onGestureChanged(float scaleX, float scaleY, float degreeX, float degreeY, float movementX, float movementY) {
				// The vertical angle is held to -90..90 and zoom to at least 1, so pinching below
				// 1 leaves the view unchanged; the horizontal angle's sign is flipped before it
				// reaches the renderer.
				if (degreeX > 90) degreeX = 90; if (degreeX < -90) degreeX = -90;
				if (scaleX < 1.f) scaleX = 1.f; if (scaleY < 1.f) scaleY = 1.f;
				mRender.transform(scaleX, scaleY, degreeX, -degreeY);
			}
			public void onTap() {
			}
		});
	}
	
	public VRSphereView sphere(String val) {
		if (TextUtils.isEmpty(val) || mRender == null) {
			return this;
		}
		mRender.sphere(val);
		return this;
	}
	
	public VRSphereView video(String val, int width, int height) {
		if (TextUtils.isEmpty(val) || mRender == null) {
			return this;
		}
		mRender.video(val, width, height);
		return this;
	}
	
	public VRSphereView gif(String val, int width, int height) {
		if (TextUtils.isEmpty(val) || mRender == null) return this;
		mRender.gif(val, width, height);
		return this;
	}
	
	public VRSphereView roadSign(String key, String val, int radius, int longitude) {
		// Without text there is nothing to draw: the bitmap is as wide as the text.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val) || mRender == null) {
			return this;
		}
		// 用Android api生成Bitmap并传递到jni层
		int textSize = 30;
		// 30 pixels per character: "ABCD" gives a 120x40 bitmap, which at 4 bytes per ARGB_8888
		// pixel is 19200 bytes.
		int width = textSize * val.length(); int height = 40;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize); // 设置字体大小
		textPaint.setDither(true);
		textPaint.setFilterBitmap(true);
		textPaint.setColor(Color.WHITE); // 设置文字颜色
		textPaint.setTextAlign(Paint.Align.LEFT); // 对齐方式
		// Placing the baseline at minus the font's top puts the tallest glyphs at row 0 of the 40
		// pixel bitmap.
		float x = 0, y = -textPaint.getFontMetrics().top;
		canvas.drawText(val, x, y, textPaint);
		canvas.save();
		ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(byteBuffer);
		byte[] data = byteBuffer.array();
		mRender.roadSign(key, data, width, height, radius, longitude);
		// The byte array holds its own copy of the pixels, so the bitmap can be freed once the
		// native call returns.
		bitmap.recycle();
		return this;
	}
	
	/**
	 * 每40毫秒循环渲染一帧
	 */
	public void draw() {
		// mRunning keeps a second draw() from starting another loop.
		if (mSurfaceView != null && !mRunning) {
			mRunning = true;
			// One self-reposting loop on the view's handler, until release() clears mRunning. A
			// 40 ms gap is about 25 frames per second.
			post(new Runnable() {
				@Override
				public void run() {
					if (mRunning) {
						mSurfaceView.requestRender();
						postDelayed(this, 40);
					}
				}
			});
		}
	}
	
	/**
	 * 缩放和旋转变换
	 */
	public void transform(float scaleX, float scaleY, float degreeX, float degreeY) {
		// Unlike gestures, values here reach the renderer without clamping or sign flip.
		if (mRender != null) {
			mRender.transform(scaleX, scaleY, degreeX, degreeY);
		}
	}
	
	public void setVRStateListener(VRStateCallback callback) {
		mStateListener = callback;
	}
	
	public void release() {
		// Cleared first so the frame loop stops on its next tick even when there is no renderer.
		mRunning = false;
		if (mRender == null) {
			return;
		}
		mRender.release();
	}
}

/*
 * Wraps a native renderer behind a handle returned by native_init and forwards each GLSurfaceView
 * callback and each content or transform call to it. Every forward first checks that the handle is
 * positive. So once release() zeroes it, or if native_init returned zero or less, all calls do
 * nothing. On surface creation the native side is set up first, then the optional RenderCallback
 * is told.
 */
package com.torrono.ar.zoo.render.sphere;

import android.opengl.GLSurfaceView;

import com.torrono.ar.zoo.render.RenderCallback;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VRSphereRender implements GLSurfaceView.Renderer {

	static {
		// Runs once when the class is first loaded, so the library is in place before the
		// constructor calls native_init.
		System.loadLibrary("vrzoo");
	}

	/**
	 * Zero after release(); the > 0 checks also treat a non-positive result of native_init as
	 * having no renderer.
	 */
	private long mPtr; // 指向native层的渲染器
	private RenderCallback mCallback;

	public VRSphereRender() {
		mPtr = native_init();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (mPtr > 0) native_onSurfaceCreated(mPtr);
		if (mCallback != null) {
			mCallback.onSurfaceCreated();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (mPtr > 0) native_onSurfaceChanged(mPtr, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (mPtr > 0) native_onDrawFrame(mPtr);
	}

	public void sphere(String panorama) {
		if (mPtr > 0) native_sphere(mPtr, panorama);
	}

	public void video(String video, int width, int height) {
		if (mPtr > 0) native_video(mPtr, video, width, height);
	}

	public void gif(String gif, int width, int height) {
		if (mPtr > 0) native_gif(mPtr, gif, width, height);
	}

	public void roadSign(String key, byte[] data, int width, int height, int radius, int longitude) {
		if (mPtr > 0) native_roadSign(mPtr, key, data, width, height, radius, longitude);
	}

	public void transform(float scaleX, float scaleY, float degreeX, float degreeY) {
		if (mPtr > 0) native_updateMatrix(mPtr, scaleX, scaleY, degreeX, degreeY);
	}

	public void release() {
		if (mPtr > 0) {
			// The field is cleared before native_release, so a second release() or any later call
			// sees zero and never passes the freed handle back to native code.
			long ptr = mPtr;
			mPtr = 0;
			native_release(ptr);
		}
	}
	
	public void setRenderCallback(RenderCallback callback) {
		mCallback = callback;
	}
	
	// ##################################################### native methods ##################################################
	private native long native_init();
	private native void native_onSurfaceCreated(long ptr);
	private native void native_onSurfaceChanged(long ptr, int width, int height);
	private native void native_onDrawFrame(long ptr);
	private native void native_sphere(long ptr, String panorama);
	private native void native_video(long ptr, String videoUrl, int width, int height);
	private native void native_gif(long ptr, String url, int width, int height);
	private native void native_roadSign(long ptr, String key, byte[] data, int width, int height, int radius, int longitude);
	private native void native_updateMatrix(long ptr, float movementX, float movementY, float degreeX, float degreeY);
	private native void native_release(long ptr);
}

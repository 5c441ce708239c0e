/*
 * Wraps a native renderer handle behind GLSurfaceView.Renderer callbacks. The constructor obtains
 * the handle from native_init, and each GL callback and scene call (cube faces, video, gif, road
 * sign, transform) forwards to the matching native method with that handle. Every forwarding call
 * first checks that the handle is positive, so once release() zeroes it, later calls do nothing.
 * The surface-created callback runs native setup before it notifies the registered RenderCallback.
 */
package com.torrono.ar.zoo.render.cube;

import android.opengl.GLSurfaceView;

import com.torrono.ar.zoo.render.RenderCallback;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * VR渲染接口类
 *
 */
public class VRCubeRender implements GLSurfaceView.Renderer {
    static {
        // The native methods below bind against this library, which is loaded once when the class
        // initializes, before any constructor can call native_init.
        System.loadLibrary("vrzoo");
    }

    /**
     * Native renderer handle; 0 after release(), and every method here treats a value of 0 or less
     * as "no renderer".
     */
    private long mPtr;
    private RenderCallback mCallback;

    public VRCubeRender() {
        mPtr = native_init();
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // GLSurfaceView calls this on its GL thread, so native setup runs with the GL context
        // current.
        if (mPtr > 0)
            native_onSurfaceCreated(mPtr);

        // Runs after native setup and on the GL thread, so a listener that touches views must post
        // to the UI thread.
        if(mCallback != null)
            mCallback.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        if (mPtr > 0)
            native_onSurfaceChanged(mPtr, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        if (mPtr > 0)
            native_onDrawFrame(mPtr);
    }

    /**
     * 绘制VR立方体
     */
    public void cube(String left, String right, String top, String bottom, String front, String back) {
        if (mPtr > 0)
            native_cube(mPtr, left, right, top, bottom, front, back);
    }

    /**
     * 绘制VR视频
     */
    public void video(String path, int x, int y, int z) {
        if (mPtr > 0)
            native_video(mPtr, path, x, y, z);
    }

    /**
     * 绘制VRGif
     */
    public void gif(String path, int x, int y, int z) {
        if (mPtr > 0)
            native_gif(mPtr, path, x, y, z);
    }



    /**
     * 绘制路标
     */
    public void roadSign(String key, byte[] bytes, int width, int height, int x, int y, int z) {
        if (mPtr > 0)
            native_roadSign(mPtr, key, bytes, width, height, x, y, z);
    }


    /**
     * 空间变换
     */
    public void transform(float scale, float angleX, float angleY, float tranX) {
        if (mPtr > 0) {
            native_updateMatrix(mPtr, scale, angleX, angleY, tranX);
        }
    }

    public void release() {
        if(mPtr > 0) {
            // The field is cleared before native_release, so a second release(), or any call that
            // checks mPtr, sees no handle instead of a freed one.
            long ptr = mPtr;
            mPtr = 0;
            native_release(ptr);
        }
    }

    private native long native_init();

    private native void native_onSurfaceCreated(long ptr);

    private native void native_onSurfaceChanged(long ptr, int width, int height);

    private native void native_onDrawFrame(long ptr);

    private native void native_cube(long ptr, String left, String right, String top, String bottom,
                                    String front, String back);

    private native void native_video(long ptr, String path, int x, int y, int z);

    private native void native_gif(long ptr, String path, int x, int y, int z);


    private native void native_roadSign(long ptr, String key, byte[] bytes, int width, int height,
                                        int x, int y, int z);

    private native void native_updateMatrix(long ptr, float scale, float angleX, float angleY,
                                            float tranX);

    private native void native_release(long ptr);

    /**
     * May be set after construction; only onSurfaceCreated reads it.
     */
    public void setRenderCallback(RenderCallback callback) {
        this.mCallback = callback;
    }
}

package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;

/**
 * Stand-in for the MD360 VR player library (com.asha.vrlib, not on Maven Central), the renderer
 * the VR screens build on their GLSurfaceView. It draws nothing: it hands the player a Surface
 * (over a detached SurfaceTexture) through asVideo's callback, as the library does once its GL
 * surface exists, keeps the director's view angles that move() turns, and reports a motion mode
 * the device has no rotation sensor for through ifNotSupport.
 */
public class MDVRLibrary {
    public static final int INTERACTIVE_MODE_MOTION = 1;
    public static final int INTERACTIVE_MODE_TOUCH = 2;
    public static final int INTERACTIVE_MODE_MOTION_WITH_TOUCH = 3;
    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;

    /**
     * Degrees that one move() turns the view.
     */
    private static final float MOVE_STEP = 10f;

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    private final Builder mBuilder;
    private final MD360Director mDirector;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private boolean mDestroyed;

    private MDVRLibrary(Builder builder, GLSurfaceView glView) {
        mBuilder = builder;
        mDirector = builder.directorFactory != null ? builder.directorFactory.createDirector(0) : MD360Director.builder().build();
        mSurfaceTexture = new SurfaceTexture(false);
        mSurface = new Surface(mSurfaceTexture);
        // The library reports from its GL thread once the surface exists, never within build().
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (isMotionMode(mBuilder.interactiveMode) && !hasRotationSensor(mBuilder.activity)) {
                    if (mBuilder.notSupportCallback != null) {
                        mBuilder.notSupportCallback.onNotSupport(mBuilder.interactiveMode);
                    }
                }
                if (mBuilder.surfaceReadyCallback != null) {
                    mBuilder.surfaceReadyCallback.onSurfaceReady(mSurface);
                }
            }
        });
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private static boolean isMotionMode(int mode) {
        return mode == INTERACTIVE_MODE_MOTION || mode == INTERACTIVE_MODE_MOTION_WITH_TOUCH;
    }

    private static boolean hasRotationSensor(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }

    public void onResume(Context context) {
        // Nothing is drawn, so there is no render loop to resume or pause.
    }

    public void onPause(Context context) {
    }

    public void onDestroy() {
        mDestroyed = true;
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    public void onOrientationChanged(Context context) {
        // Nothing is drawn, so there is no viewport to fit to the new orientation.
    }

    public void onTextureResize(float width, float height) {
        if (mSurfaceTexture != null && width > 0 && height > 0) {
            mSurfaceTexture.setDefaultBufferSize((int) width, (int) height);
        }
    }

    public void notifyPlayerChanged() {
        // The player decodes straight into the handed Surface; there is no texture to rebind.
    }

    /**
     * Turns the view: "up"/"down" change the pitch, "left"/"right" the yaw.
     */
    public void move(String direction) {
        if ("up".equals(direction)) {
            mDirector.setPitch(mDirector.getPitch() + MOVE_STEP);
        } else if ("down".equals(direction)) {
            mDirector.setPitch(mDirector.getPitch() - MOVE_STEP);
        } else if ("left".equals(direction)) {
            mDirector.setYaw(mDirector.getYaw() - MOVE_STEP);
        } else if ("right".equals(direction)) {
            mDirector.setYaw(mDirector.getYaw() + MOVE_STEP);
        }
    }

    public static class Builder {
        private final Activity activity;
        private int displayMode = DISPLAY_MODE_NORMAL;
        private int interactiveMode = INTERACTIVE_MODE_MOTION;
        private IOnSurfaceReadyCallback surfaceReadyCallback;
        private INotSupportCallback notSupportCallback;
        private MDPinchConfig pinchConfig;
        private boolean pinchEnabled;
        private MD360DirectorFactory directorFactory;
        private IMDProjectionFactory projectionFactory;
        private BarrelDistortionConfig barrelDistortionConfig;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            this.surfaceReadyCallback = callback;
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback callback) {
            this.notSupportCallback = callback;
            return this;
        }

        public Builder pinchConfig(MDPinchConfig config) {
            this.pinchConfig = config;
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            this.pinchEnabled = enabled;
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory factory) {
            this.directorFactory = factory;
            return this;
        }

        public Builder projectionFactory(IMDProjectionFactory factory) {
            this.projectionFactory = factory;
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            this.barrelDistortionConfig = config;
            return this;
        }

        public MDVRLibrary build(GLSurfaceView glView) {
            return new MDVRLibrary(this, glView);
        }
    }
}

/*
 * Drives the device camera inside a host FrameLayout and saves photos and framed composites as
 * JPEG files. openCamera adds a full-screen SurfaceView, and once its surface exists
 * surfaceCreated opens the camera, sets capture parameters and starts preview. takePicture asks
 * for a JPEG, which onPictureTaken writes to a file and reports through ICameraCallback.
 * composePicture draws a frame image over a saved photo, downloading the frame first when given an
 * http or https address. mCamera, mIsPreview and mSurfaceView are shared between the public calls
 * and the surface callbacks, and failures reach onError with a numeric code.
 */
package com.torrono.ott.lib.universal.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.universal.common.download.DownloadManager;
import com.torrono.ott.lib.universal.common.download.DownloadThread;
import com.torrono.ott.lib.universal.common.http.IOnDownLoadStatusChangeListener;
import com.torrono.ott.lib.universal.common.http.IOnProgressChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One instance is both the picture callback and the surface callback, so it drives a single camera
 * session at a time.
 */
public class CameraOption implements Camera.PictureCallback, SurfaceHolder.Callback {
    private static final String TAG = "CameraOption";
    /**
     * Becomes true only after startPreview succeeds in surfaceCreated, and release in closeCamera
     * and surfaceDestroyed is gated on it.
     */
    private boolean mIsPreview = false;
    private SurfaceView mSurfaceView;
    private Activity mActivity;
    /**
     * Screen size in pixels, read once at construction and used as the preview view's layout size.
     */
    private int mScreenWidth, mScreenHeight;
    private Camera mCamera;
    private ICameraCallback mCallback;
    /**
     * Holds the last non-empty path given to takePicture, so a later call with an empty path
     * reuses it.
     */
    private String mSavePictUrl;
    private FrameLayout mMainLayout;

    public CameraOption(Activity activity, FrameLayout mainLayout, ICameraCallback callback) {
        this.mActivity = activity;
        this.mMainLayout = mainLayout;
        this.mCallback = callback;
        // Full-screen and keep-screen-on flags let the preview fill the display and keep the
        // screen from dimming while it runs.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        LTLog.d(LTLog.TAG_COMMON, ">>> 相机类初始化");
    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    /**
     * 打开摄像头
     */
    public void openCamera() {
        // Closing first removes any earlier view and camera, so repeated calls don't stack several
        // preview surfaces in the layout.
        closeCamera();
        // The camera is opened later, in surfaceCreated, once the newly attached view has a
        // surface.
        createSurfaceView();
        LTLog.d(LTLog.TAG_COMMON, ">>> 打开摄像头");
    }

    /**
     * 关闭摄像头
     */
    public void closeCamera() {
        if (null != mCamera && mIsPreview) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mIsPreview = false;
        }
        if (mMainLayout != null && mSurfaceView != null) {
            mSurfaceView.setVisibility(View.GONE);
            mMainLayout.removeView(mSurfaceView);
            mSurfaceView = null;
        }
        LTLog.d(LTLog.TAG_COMMON, ">>> 关闭摄像头");
    }

    /**
     * 拍照
     */
    public void takePicture(String savePictUrl) {
        // Without an open, previewing camera the request is dropped with no callback.
        if (null == mCamera) {
            return;
        }
        if (mIsPreview) {
            if (!TextUtils.isEmpty(savePictUrl)) {
                mSavePictUrl = savePictUrl;
            }
            LTLog.d(LTLog.TAG_COMMON, ">>> 拍照");
            // Only the JPEG callback is given; shutter and raw are null, and the image arrives in
            // onPictureTaken.
            mCamera.takePicture(null, null, this);
        }
    }

    /**
     * 合成照片
     */
    public void composePicture(final String pictureUrl, String frameUrl, final String saveUrl) {
        // An empty path yields code 10004, a missing local file 10005, a write failure 10006 and a
        // failed frame download 10003.
        if (TextUtils.isEmpty(pictureUrl) || TextUtils.isEmpty(frameUrl)) {
            mCallback.onError(10004, "图片地址不能为空");
            return;
        }
        LTLog.d(LTLog.TAG_COMMON, ">>> 合成照片");
        // Any frame address not starting with "http:" or "https:" is treated as a local file path.
        if (!(frameUrl.startsWith("http:") || frameUrl.startsWith("https:"))) {
            File frameFile = new File(frameUrl);
            if (!frameFile.exists()) {
                mCallback.onError(10005, "frameUrl图片不存在");
                return;
            }
            final Bitmap frameBitmap = BitmapFactory.decodeFile(frameUrl);
            File pictureFile = new File(pictureUrl);
            if (!pictureFile.exists()) {
                mCallback.onError(10005, "picture图片不存在");
                return;
            }
            Bitmap pictureBitmap = BitmapFactory.decodeFile(pictureUrl);
            if (pictureBitmap == null || frameBitmap == null) {
                return;
            }
            Bitmap montageBitmap = montageBitmap(pictureBitmap, frameBitmap);
            // With no save path the result goes to the external storage root as the current time
            // in milliseconds plus ".jpg".
            String url = TextUtils.isEmpty(saveUrl) ?
                    Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg" : saveUrl;
            FileOutputStream stream = null;
            try {
                File f1 = new File(url);
                stream = new FileOutputStream(f1);
                montageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                LTLog.d(LTLog.TAG_COMMON, "合成图片保存路径-->" + url);
                mCallback.composePictureSuccess(url);
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
                mCallback.onError(10006, "图片合成失败");
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            // 下载frame图片
            final String frameDownUrl = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";
            DownloadManager.getInstance().startDownload(frameUrl, frameDownUrl, 0L, 0L, 1, null, new IOnProgressChangeListener() {
                @Override
                public void onProgressChange(long position, long total) {
                    // Download progress is passed straight through to the caller's callback.
                    mCallback.onProgressChange(position, total);
                }
            }, new IOnDownLoadStatusChangeListener() {
                @Override
                public void onDownloadStatusChange(String url, int status) {
                    // 0 表示下载成功
                    if (status == DownloadThread.STATUS_DONE) {
                        composePicture(pictureUrl, frameDownUrl, saveUrl);
                    } else {
                        mCallback.onError(10003, "图片下载失败");
                    }
                }
            });
        }
    }

    /**
     * bitmap图片合成
     */
    private Bitmap montageBitmap(Bitmap bitmap, Bitmap frameBitmap) {
        if (bitmap == null || frameBitmap == null) {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        //将遮罩图片缩放到底层图片的大小
        frameBitmap = Bitmap.createScaledBitmap(frameBitmap, width, height, true);
        Bitmap montageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The photo is drawn at (20,20), so its right and bottom 20 pixels fall off the canvas and
        // a 20-pixel top and left strip stays transparent; the frame, drawn last, covers the photo
        // wherever it is opaque.
        Canvas canvas = new Canvas(montageBitmap);
        //在画布上画底层的图片
        canvas.drawBitmap(bitmap, 20, 20, null);
        //在画布上接着画遮罩图片
        canvas.drawBitmap(frameBitmap, 0, 0, null);

        return montageBitmap;
    }

    /**
     * 创建预览的surfaceView
     */
    private boolean createSurfaceView() {
        if (mMainLayout != null) {
            mSurfaceView = new SurfaceView(mActivity);
            // Index 0 places the preview beneath the layout's other children, so overlaid views
            // stay visible.
            mMainLayout.addView(mSurfaceView, 0);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(mScreenWidth, mScreenHeight);
            } else {
                lp.width = mScreenWidth;
                lp.height = mScreenHeight;
            }
            mSurfaceView.setLayoutParams(lp);
            // The surface buffer stays 800x480 whatever the view size, and the view scales it to
            // the full-screen layout.
            mSurfaceView.getHolder().setFixedSize(800, 480);
            // Push-buffer type is what older Android versions need for camera preview; newer
            // versions set it automatically.
            mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mSurfaceView.getHolder().addCallback(this);
            return true;
        }
        return false;
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        try {
            // Camera.open() gives the first back-facing camera or null when there is none, so
            // open(0) then tries the first camera of any facing.
            mCamera = Camera.open();
            if (null == mCamera) {
                mCamera = Camera.open(0);
            }
            if (null == mCamera) {
                LTLog.d(LTLog.TAG_COMMON, "当前设备不支持原生方式操作摄像头");
                mCallback.onError(10000, "当前设备不支持原生方式操作摄像头");
                return;
            }
            WindowManager wm = (WindowManager) mActivity.
                    getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay();
            Camera.Parameters cameraParams = mCamera.getParameters();
            // An exception from setting these parameters or starting preview ends in the catch
            // below, which releases the camera and reports code 10001.
            cameraParams.setPictureSize(1280, 720);
            cameraParams.setPictureFormat(ImageFormat.JPEG);
            cameraParams.setJpegQuality(85);
            mCamera.setParameters(cameraParams);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
            mIsPreview = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (null != mCamera) {
                mCamera.release();
                mCamera = null;
            }
            mCallback.onError(10001, "预览失败");
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, int height) {

    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Tearing the surface down releases the camera the same way closeCamera does, so it can be
        // reopened by the next surfaceCreated.
        if (null != mCamera && mIsPreview) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mIsPreview = false;
        }
    }

    @Override
    public void onPictureTaken(final byte[] data, final Camera camera) {
        String url = TextUtils.isEmpty(mSavePictUrl) ?
                Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg" : mSavePictUrl;
        FileOutputStream stream = null;
        try {
            // The camera's JPEG bytes are decoded and re-encoded at quality 100 rather than
            // written as received.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            File f1 = new File(url);
            stream = new FileOutputStream(f1);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            LTLog.d(LTLog.TAG_COMMON, "图片保存路径-->" + url);
            stream.close();
            // Preview stops after a capture, so it is restarted here to allow further pictures.
            camera.stopPreview();
            camera.startPreview();
            mCallback.takePictureSuccess(url);
        } catch (Exception e) {
            e.printStackTrace();
            mCallback.onError(10002, "拍照失败");
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

/*
 * Connects JavaScript calls from a web page to two native VR displays placed inside a host
 * FrameLayout: a cube skybox scene and a 360 video view. show parses JSON into a VRZooBean and
 * replaces any existing VRCubeView. When that view reports ready, it loads the six face images,
 * then the videos, gifs and road signs, and starts drawing; hide releases and detaches it.
 * showVideoVR builds a GLSurfaceView, an MDVRLibrary bound to it, and a player whose output
 * surface comes from the library; hideVideoVR tears all three down. Every bridge method except
 * transform posts its work to the UI thread with runOnUiThread.
 */
package com.torrono.ott.mcsj.vr;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.google.gson.Gson;
import com.torrono.ar.zoo.render.VRStateCallback;
import com.torrono.ar.zoo.render.cube.VRCubeView;
import com.torrono.ott.mcsj.bean.CubeBean;
import com.torrono.ott.mcsj.bean.GifBean;
import com.torrono.ott.mcsj.bean.RoadSignBean;
import com.torrono.ott.mcsj.bean.VRZooBean;
import com.torrono.ott.mcsj.bean.VideoBean;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * VR前端展馆
 */
public class JSVRZoo {

    private static final String TAG = "JSVRZoo";

    /**
     * Built by initVRLibrary and cleared by hideVideoVR; the player callbacks and
     * moveVideoVRDirection check it for null, except the video size listener.
     */
    private MDVRLibrary mVRLibrary;
    private GLSurfaceView mGlView;
    /**
     * The skybox view currently shown; it is replaced on each show and nulled by hide.
     */
    private VRCubeView mCubeView;
    private Activity mActivity;
    private FrameLayout mContainer;

    /**
     * A single wrapper reused across showVideoVR calls; its player is initialised again each time
     * initVRVideoPlayer runs.
     */
    private MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper();

    /**
     * Kept so replayVRVideo can reopen the same stream when playback completes.
     */
    private String mVRVideoUrl;

    public JSVRZoo(Activity activity, FrameLayout container) {
        mActivity = activity;
        mContainer = container;
    }

    @JavascriptInterface
    public void show(final String json) {
        Log.d(TAG, "show() called with: json = [" + json + "]");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("vr", "show:" + json);
                // Without a container nothing can be attached, so the JSON is not even parsed.
                if (mContainer == null) {
                    return;
                }
                final VRZooBean zooBean = new Gson().fromJson(json, VRZooBean.class);
                // Each call releases and detaches any previous cube view, then creates and
                // attaches a new one.
                if (mCubeView != null) {
                    mCubeView.release();
                    mContainer.removeView(mCubeView);
                }
                // The view is also held in a final local, so the ready callback adds content to
                // this exact view even if a later show call replaces mCubeView.
                final VRCubeView cubeView = mCubeView = new VRCubeView(mActivity);
                // Content can only be added once the view reports ready; the listener is
                // registered before the view is attached at the end of this runnable.
                mCubeView.setVRStateListener(new VRStateCallback() {
                    @Override
                    public void onReady() {
                        CubeBean cube = zooBean.getCube();
                        List<VideoBean> video = zooBean.getVideo();
                        List<GifBean> gif = zooBean.getGif();
                        List<RoadSignBean> roadSign = zooBean.getRoadSign();

                        // All six faces must end in .jpg or .jpeg, compared case-sensitively, so a
                        // name ending ".JPG" fails. If any face fails, nothing is added and draw
                        // is never called.
                        if ((cube.getLeft().endsWith(".jpg") || cube.getLeft().endsWith(".jpeg")) &&
                                (cube.getRight().endsWith(".jpg") || cube.getRight().endsWith(".jpeg")) &&
                                (cube.getTop().endsWith(".jpg") || cube.getTop().endsWith(".jpeg")) &&
                                (cube.getBottom().endsWith(".jpg") || cube.getBottom().endsWith(".jpeg")) &&
                                (cube.getFront().endsWith(".jpg") || cube.getFront().endsWith(".jpeg")) &&
                                (cube.getBack().endsWith(".jpg") || cube.getBack().endsWith(".jpeg"))) {
                            cubeView.cube(
                                    cube.getLeft(),
                                    cube.getRight(),
                                    cube.getTop(),
                                    cube.getBottom(),
                                    cube.getFront(),
                                    cube.getBack()
                            );//添加天空盒

                            // Videos are not checked by extension, unlike gifs and road signs
                            // below.
                            if (video != null && video.size() > 0) {
                                for (VideoBean bean : video) {
                                    // Side numbers 5 and 6 are swapped before they reach the cube
                                    // view, and every other value passes through unchanged. For
                                    // example, side 6 becomes 5, side 5 becomes 6, and side 3
                                    // stays 3. The same swap is repeated for gifs and road signs.
                                    int side = bean.getSide();
                                    if (side == 6) {
                                        side = 5;
                                    } else if (side == 5) {
                                        side = 6;
                                    }
                                    Log.e("vr", "video:" + bean.getPath());
                                    cubeView.video(
                                            bean.getPath(),
                                            bean.getX(),
                                            bean.getY(),
                                            side);//添加video
                                }
                            }
                            if (gif != null && gif.size() > 0) {
                                for (GifBean bean : gif) {
                                    // A gif whose path does not end in .gif is skipped with a log
                                    // line, and the remaining entries are still added.
                                    if (!bean.getPath().endsWith(".gif")) {
                                        Log.e("vr", "gif格式错误");
                                    } else {
                                        int side = bean.getSide();
                                        if (side == 6) {
                                            side = 5;
                                        } else if (side == 5) {
                                            side = 6;
                                        }
                                        Log.e("vr", "gif:" + bean.getPath());
                                        cubeView.gif(
                                                bean.getPath(),
                                                bean.getX(),
                                                bean.getY(),
                                                side
                                        );//添加gif
                                    }
                                }
                            }
                            if (roadSign != null && roadSign.size() > 0) {
                                for (RoadSignBean bean : roadSign) {
                                    // Road signs also need a .gif path; their text is passed along
                                    // with the position and side.
                                    if (!bean.getPath().endsWith(".gif")) {
                                        Log.e("vr", "路标gif格式错误");
                                    } else {
                                        int side = bean.getSide();
                                        if (side == 6) {
                                            side = 5;
                                        } else if (side == 5) {
                                            side = 6;
                                        }
                                        Log.e("vr", "roadSign:" + bean.getPath());
                                        cubeView.roadSign(
                                                bean.getPath(),
                                                bean.getText(),
                                                bean.getX(),
                                                bean.getY(),
                                                side
                                        );//添加路标
                                    }

                                }
                            }
                            // Drawing starts only after the skybox and all overlays have been
                            // added.
                            cubeView.draw();//开始绘制
                        } else {
                            Log.e("vr", "天空盒模型贴图错误，图片须.jpg .jpeg格式");
                        }
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
                mCubeView.setLayoutParams(params);
                // Index 0 places the cube view behind any children already in the container.
                mContainer.addView(mCubeView, 0);
            }
        });
    }

    /**
     * Unlike the other bridge methods, this is not posted to the UI thread; it reads mCubeView on
     * the calling thread and does nothing while no cube view is showing.
     */
    @JavascriptInterface
    public void transform(float scaleX, float scaleY, float rotateX, float rotateY) {
        Log.d(TAG, "transform() called with: scaleX = [" + scaleX + "], scaleY = [" + scaleY + "], rotateX = [" + rotateX + "], rotateY = [" + rotateY + "]");
        if (mCubeView != null) {
            mCubeView.transform(scaleX, rotateX, rotateY, 0);
        }
    }

    @JavascriptInterface
    public void hide() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("vr", "hide");
                // A hide with no cube view showing, such as a second hide or one before any show,
                // returns here.
                if (mContainer == null || mCubeView == null) {
                    return;
                }
                Log.e("vr", "移除vr组件");
                mCubeView.release();
                mContainer.removeView(mCubeView);
                // Clearing the field makes transform and any later hide see that nothing is
                // showing.
                mCubeView = null;
            }
        });
    }

    @JavascriptInterface
    public void showVideoVR(final String videoUrl) {
        Log.d(TAG, "showVideoVR() called with: videoUrl = [" + videoUrl + "]");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The order matters: initVRLibrary builds on mGlView, so the GL view must exist
                // first, and the library is created before the player listeners that use
                // mVRLibrary.
                initVRGlView();
                initVRLibrary();
                initVRVideoPlayer();

                // Stored so the completion handler can replay the same URL.
                mVRVideoUrl = videoUrl;
                mMediaPlayerWrapper.openRemoteFile(videoUrl);
                mMediaPlayerWrapper.prepare();
            }
        });
    }

    /**
     * Listeners are registered on the player obtained after init. replayVRVideo calls this again
     * after destroy, so each new player gets its own listeners.
     */
    private void initVRVideoPlayer() {
        mMediaPlayerWrapper.init();
        mMediaPlayerWrapper.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The library is told the player changed once preparation finishes; if the video
                // view was already torn down, this is skipped.
                if (mVRLibrary != null) mVRLibrary.notifyPlayerChanged();
            }
        });

        mMediaPlayerWrapper.getPlayer().setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Shows the player's what and extra codes in a short toast.
                String err = String.format("Play Error what=%d extra=%d", what, extra);
                Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        mMediaPlayerWrapper.getPlayer().setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                // The library's texture is resized to the decoded frame size; for example, a
                // 3840x1920 stream passes 3840 and 1920.
                mVRLibrary.onTextureResize(width, height);
            }
        });

        mMediaPlayerWrapper.getPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Reaching the end restarts the stream, so the video loops.
                replayVRVideo();
            }
        });
    }

    private void replayVRVideo() {
        Log.i(TAG, "replayVRVideo");
        // A null or empty URL means no replay. Otherwise the player is destroyed and rebuilt, its
        // listeners are registered again, and the stored URL is reopened instead of seeking back.
        if (!TextUtils.isEmpty(mVRVideoUrl)) {
            mMediaPlayerWrapper.destroy();
            initVRVideoPlayer();
            mMediaPlayerWrapper.openRemoteFile(mVRVideoUrl);
            mMediaPlayerWrapper.prepare();
        }
    }

    /**
     * 初始化vr库
     */
    private void initVRLibrary() {
        // The library is bound to mGlView, so initVRGlView must run first. Once rendering is
        // ready, asVideo hands the library's Surface to the player. Pinch zoom is enabled with
        // bounds 1.0 to 8.0, each director starts at pitch -90, and barrel distortion is off by
        // default with scale 0.95.
        mVRLibrary = MDVRLibrary.with(mActivity)
                .displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
                .interactiveMode(2)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        mMediaPlayerWrapper.setSurface(surface);
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        // Motion mode gets a readable label; any other unsupported mode is shown
                        // by its number.
                        String tip = mode == MDVRLibrary.INTERACTIVE_MODE_MOTION
                                ? "onNotSupport:MOTION" : "onNotSupport:" + String.valueOf(mode);
                        Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
                    }
                })
                .pinchConfig(new MDPinchConfig().setMin(1.0f).setMax(8.0f).setDefaultValue(0.1f))
                .pinchEnabled(true)
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        return MD360Director.builder().setPitch(-90).build();
                    }
                })
                .projectionFactory(new CustomProjectionFactory())
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f))
                .build(mGlView);
    }

    private void initVRGlView() {
        // Each call creates a new full-size GL view and inserts it at index 0, behind existing
        // children.
        mGlView = new GLSurfaceView(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mGlView.setLayoutParams(params);
        mContainer.addView(mGlView, 0);
    }

    @JavascriptInterface
    public void hideVideoVR() {
        Log.d(TAG, "hideVideoVR() called");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The player is stopped and destroyed without a check, while the library and view
                // are released only if present.
                mMediaPlayerWrapper.stop();
                mMediaPlayerWrapper.destroy();

                if (mVRLibrary != null) {
                    // Nulling the library afterwards makes moveVideoVRDirection and the prepared
                    // callback skip it.
                    mVRLibrary.onDestroy();
                    mVRLibrary = null;
                }

                if (mContainer != null && mGlView != null) {
                    mContainer.removeView(mGlView);
                    // Clearing the field keeps a repeated hideVideoVR from trying to remove the
                    // view again.
                    mGlView = null;
                }
            }
        });
    }

    /**
     * 滑动视频VR
     */
    @JavascriptInterface
    public void moveVideoVRDirection(final String direction) {
        // The direction string is passed unchanged to the library's move call.
        Log.d(TAG, "moveVideoVRDirection() called with: direction = [" + direction + "]");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is ignored while no video VR view exists.
                if (mVRLibrary != null) {
                    mVRLibrary.move(direction);
                }
            }
        });
    }
}

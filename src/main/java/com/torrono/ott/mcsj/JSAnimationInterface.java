package com.torrono.ott.mcsj;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrono.ott.lib.animation.frame.FrameAnimationsHelper;
import com.torrono.ott.lib.animation.frame.file.FrameAnimDownloadHelper;
import com.torrono.ott.lib.animation.frame.file.IDownloadCallback;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

/**
 * The page's "androidAnimation" bridge: downloads frame animations and plays them over the page.
 * <p>
 * A download is a JSON {"code":..,"version":..,"imageList":[frame urls]}; its frames land in
 * filesDir/frameAnim/&lt;code&gt;/ and the callback reports the code (Epg.FrameDownload.*). A
 * downloaded animation then plays by its code in a rectangle of the page's 1280x720 grid.
 */
public class JSAnimationInterface {
    private static final String TAG = "JSAnimationInterface";
    private static final String FRAME_DIR = "frameAnim";

    private Activity mActivity;
    private FrameLayout mContainer;
    private IDownloadCallback mDownloadCallback;
    private final HashMap<String, ImageView> mViews = new HashMap<>();
    private final HashMap<String, FrameAnimationsHelper.FramesSequenceAnimation> mAnims = new HashMap<>();

    public JSAnimationInterface(Activity activity, FrameLayout container, IDownloadCallback downloadCallback) {
        mActivity = activity;
        mContainer = container;
        mDownloadCallback = downloadCallback;
    }

    private String getSaveDir() {
        return new File(mActivity.getFilesDir(), FRAME_DIR).getAbsolutePath();
    }

    @JavascriptInterface
    public void downloadAnimation(String downloadJson) {
        Log.d(TAG, "downloadAnimation() called with: downloadJson = [" + downloadJson + "]");
        FrameAnimDownloadHelper.instance().start(mActivity, getSaveDir(), downloadJson, mDownloadCallback);
    }

    @JavascriptInterface
    public void startAnimation(final String code, final int x, final int y, final int width, final int height, final int fps, final boolean playOnce) {
        Log.d(TAG, "startAnimation() called with: code = [" + code + "], fps = [" + fps + "], playOnce = [" + playOnce + "]");
        final String[] frames = getFrameFiles(code);
        if (frames == null || fps <= 0) {
            Log.e(TAG, "startAnimation: no downloaded frames for " + code);
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeAnimation(code);
                Point screen = new Point();
                mActivity.getWindowManager().getDefaultDisplay().getSize(screen);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * screen.x / 1280, height * screen.y / 720);
                params.leftMargin = x * screen.x / 1280;
                params.topMargin = y * screen.y / 720;
                ImageView view = new ImageView(mActivity);
                mContainer.addView(view, params);
                FrameAnimationsHelper.FramesSequenceAnimation anim = FrameAnimationsHelper.getInstance().createFrameAnim(view, frames, fps);
                anim.setAnimationPlayOnce(playOnce);
                mViews.put(code, view);
                mAnims.put(code, anim);
                anim.start();
            }
        });
    }

    @JavascriptInterface
    public void stopAnimation(final String code) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeAnimation(code);
            }
        });
    }

    private void removeAnimation(String code) {
        FrameAnimationsHelper.FramesSequenceAnimation anim = mAnims.remove(code);
        if (anim != null) {
            anim.stop();
        }
        ImageView view = mViews.remove(code);
        if (view != null) {
            mContainer.removeView(view);
        }
    }

    /**
     * Frame files 0..frameCount-1 named as the download's version.txt says, or null when the
     * animation was not downloaded.
     */
    private String[] getFrameFiles(String code) {
        File dir = new File(getSaveDir(), String.valueOf(code));
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(dir, "version.txt")))) {
            JSONObject version = new JSONObject(reader.readLine());
            int count = version.optInt("frameCount");
            if (count <= 0) {
                return null;
            }
            String[] frames = new String[count];
            for (int i = 0; i < count; i++) {
                frames[i] = new File(dir, i + "." + version.optString("format")).getAbsolutePath();
            }
            return frames;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

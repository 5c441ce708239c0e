package com.torrono.ott.lib.universal.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.ott.lib.universal.common.util.BitmapUtil;
import com.torrono.ott.lib.universal.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images of urls (the splash image, ads) kept as files in the app's cache dir "image_cache", named
 * by the md5 of the url. Downloads run on a background thread; listeners hear on the main thread.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";

    private static ImageCache mInstance;

    private final String mCacheDir;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface OnImageLoadListener {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailure();
    }

    private ImageCache(Context context) {
        mCacheDir = new File(context.getCacheDir(), "image_cache").getAbsolutePath();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ImageCache(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Downloads the image into the cache unless it is there already.
     */
    public void saveImageToCache(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!FileUtil.isExistFile(url, mCacheDir)) {
                    download(url);
                }
            }
        });
    }

    /**
     * The cached image at once, else the downloaded one; onLoadFailure when neither decodes.
     */
    public void loadImage(final String url, final OnImageLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onLoadFailure();
            return;
        }
        Bitmap cached = BitmapUtil.getLocalBitmapFromUrl(url, mCacheDir);
        if (cached != null) {
            listener.onLoadSuccess(cached);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url) ? BitmapUtil.getLocalBitmapFromUrl(url, mCacheDir) : null;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            listener.onLoadSuccess(bitmap);
                        } else {
                            listener.onLoadFailure();
                        }
                    }
                });
            }
        });
    }

    private boolean download(String url) {
        File file = new File(FileUtil.getLocalFileNameFromUrl(url, mCacheDir));
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download " + url + " answered " + conn.getResponseCode());
                return false;
            }
            InputStream in = conn.getInputStream();
            try {
                FileOutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return part.renameTo(file);
        } catch (IOException e) {
            Log.e(TAG, "download " + url + " failed: " + e.getMessage());
            part.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

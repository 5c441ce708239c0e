/*
 * Downloads one URL to a local file with OkHttp and reports progress, speed, completion or errors
 * through Callback. A fresh instance from get() is configured with url, path and callback and then
 * started as a Thread. run() builds a client from the platform trust manager and a TLS socket
 * factory, then enqueues the request. The body is streamed to the file in 1 KB chunks on OkHttp's
 * callback thread rather than on this thread, so every Callback method runs off the main thread.
 */
package com.torrono.tv.lib.plugin.biz.retrofit;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader extends Thread {

    // The platform's default trust manager, which validates certificate chains
    private static final X509TrustManager trustManager = defaultTrustManager();

    /**
     * Set through the fluent setters before start(). run() returns silently, with no callback at
     * all, if url or path is empty or the callback is null.
     */
    private String mUrl;
    private String mPath;
    private Callback mCallback;
    // 上一次统计时间
    private long mLastTimeMilliseconds = -1L;
    // 上一秒钟下载量
    private long mCountLastSecond = 0;

    private FileDownloader() {
    }

    /**
     * Each call makes a new downloader. Because it is a Thread, each instance can be started only
     * once.
     */
    public static FileDownloader get() {
        return new FileDownloader();
    }

    public FileDownloader url(String url) {
        mUrl = url;
        return this;
    }

    public FileDownloader path(String path) {
        mPath = path;
        return this;
    }

    public FileDownloader callback(Callback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void run() {
        super.run();
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mPath) || mCallback == null) return;

        // If no socket factory or trust manager could be created, the client keeps OkHttp's
        // default TLS setup.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        SSLSocketFactory sslSocketFactory = createSocketFactory();
        if (sslSocketFactory != null && trustManager != null) {
            clientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        }
        OkHttpClient okHttpClient = clientBuilder.build();

        // Connection: close asks the server not to keep the connection alive after this download.
        Request request = new Request.Builder()
                .url(mUrl)
                .addHeader("Connection", "close")
                .build();

        // enqueue runs the call on OkHttp's dispatcher thread. run() therefore ends right after
        // this, and the callbacks below fire later on that thread.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mCallback.onError(e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                // Any status other than 200 is reported as an error that carries the code,
                // including other 2xx codes such as 206.
                if (HttpURLConnection.HTTP_OK != code) {
                    mCallback.onError("download failed,code:" + code);
                    response.close();
                    return;
                }

                InputStream is = null;
                byte[] buf = new byte[1024];
                OutputStream os = null;
                try {
                    is = response.body().byteStream();
                    os = new FileOutputStream(new File(mPath));
                    int length;
                    // 已下载
                    long countingDownload = 0L;
                    int lastProgress = 0;

                    // contentLength is -1 when the server sends no length.
                    long total = response.body().contentLength();
                    // 开始统计时间
                    mLastTimeMilliseconds = System.currentTimeMillis();

                    while ((length = is.read(buf)) != -1) {
                        // 写入新文件
                        os.write(buf, 0, length);

                        // 当前已下载
                        countingDownload += length;

                        // Progress is a whole percentage; for example, 1,024 bytes of a 2,000-byte
                        // body gives 1024*100/2000 = 51. With an unknown length it stays at
                        // lastProgress, so onProgress is never called.
                        int progress = total > 0 ? (int) (countingDownload * 100 / total) : lastProgress;
                        // Only changes are reported, so several chunks that land within the same
                        // percent produce a single callback.
                        if (lastProgress != progress) {
                            lastProgress = progress;
                            mCallback.onProgress(progress);
                        }

                        // mLastTimeMilliseconds was set just before the loop, so in this flow the
                        // elapsed-time branch below is the one taken.
                        if (-1L == mLastTimeMilliseconds) {
                            mLastTimeMilliseconds = System.currentTimeMillis();
                        } else {
                            // 超过1秒则进行计算
                            if ((System.currentTimeMillis() - mLastTimeMilliseconds) >= 1000) {
                                mLastTimeMilliseconds = System.currentTimeMillis();
                                // 实时下载速度
                                float speed = (countingDownload - mCountLastSecond) * 8 / 1000.0f / 1024;
                                mCallback.onSpeed(speed);

                                // 更新上一秒值
                                mCountLastSecond = countingDownload;
                            }
                        }
                    }
                    // onFinish fires only after the whole body was read and written without an
                    // IOException.
                    os.flush();
                    mCallback.onFinish(mPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mCallback.onError(e.getLocalizedMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    mCallback.onError(e.getLocalizedMessage());
                } finally {
                    // Both streams are closed on every path out of the try. Closing the body
                    // stream also releases the response.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the first X509TrustManager from the default factory, initialised with the system
     * trust store through a null KeyStore. Returns null if none is found or setup throws.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a TLS context around the default trust manager and wraps its factory in
     * TLSSocketFactory. Any exception yields null, which makes run() keep the client's default TLS
     * setup.
     */
    private static SSLSocketFactory createSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sc.getSocketFactory();
            ssfFactory = new TLSSocketFactory(sslSocketFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    /**
     * Called from OkHttp's callback thread. progress runs from 0 to 100, and speed is the value
     * derived in onResponse.
     */
    public interface Callback {
        void onError(String msg);

        void onProgress(int progress);

        void onFinish(String path);

        void onSpeed(float speed);
    }
}

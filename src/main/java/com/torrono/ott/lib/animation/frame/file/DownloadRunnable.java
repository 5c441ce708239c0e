/*
 * Downloads one URL on whatever thread runs it, optionally streaming the body into a file, and
 * reports start, percent progress, success or failure through an IDownloadCallback. run creates
 * the target file first, then doDownload opens the connection, copies the body in 1 KB reads with
 * an optional pause and a per-second byte cap, and finally keeps or deletes the file depending on
 * how the loop ended. pause, resume and stop only flip the volatile flags that the copy loop
 * polls, so they can be called from another thread while run is in progress.
 */
package com.torrono.ott.lib.animation.frame.file;

import android.text.TextUtils;
import android.util.Log;

import com.torrono.ott.lib.universal.common.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class DownloadRunnable implements Runnable {

    private String mDownloadUrl;
    /**
     * Rate cap in KB per second; zero or less turns the limit off.
     */
    private int mDownloadSpeed;
    private boolean mSaveAsFile;
    private String mSaveDirPath;
    /**
     * When empty, getFileFromUrl fills it in from the URL, so a reused instance keeps the derived
     * name.
     */
    private String mSaveFileName;
    private IDownloadCallback mCallback;

    /**
     * Cleared by stop; the copy loop checks it before each read, and a false value when the loop
     * exits means the download was abandoned.
     */
    private volatile boolean mRunning;
    /**
     * While true, the copy loop sleeps in one-second steps and keeps the bytes it has already
     * read.
     */
    private volatile boolean mPause;

    public DownloadRunnable(String downloadUrl, int downloadSpeed, boolean saveAsFile, String saveDirPath, String saveFileName, IDownloadCallback callback) {
        mDownloadUrl = downloadUrl;
        mDownloadSpeed = downloadSpeed;
        mSaveAsFile = saveAsFile;
        mSaveDirPath = saveDirPath;
        mSaveFileName = saveFileName;
        mCallback = callback;
    }

    public void pause() {
        mPause = true;
    }

    public void resume() {
        mPause = false;
    }

    public void stop() {
        mRunning = false;
    }

    @Override
    public void run() {
        mRunning = true;
        File file = null;
        // With no file, or when the file can't be made, doDownload still reads the body but keeps
        // nothing and reports an empty path.
        if (mSaveAsFile) {
            file = getFileFromUrl(mDownloadUrl, mSaveDirPath);
        }
        doDownload(file);
    }

    /**
     * Returns null when the directory is empty or the file can't be created, and deletes any
     * earlier file at that path so each run starts from zero bytes.
     */
    private File getFileFromUrl(String downloadUrl, String saveDirPath) {
        File saveDir = null;
        //创建保存文件的目录
        if (!TextUtils.isEmpty(saveDirPath)) {
            // The trailing separator lets the file name be joined by plain string concatenation
            // further down.
            if (!saveDirPath.endsWith(File.separator)) {
                saveDirPath += File.separator;
            }
            //自定义保存文件的目录
            saveDir = new File(saveDirPath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
        }

        if (saveDir == null) {
            return null;
        }

        if (TextUtils.isEmpty(mSaveFileName)) {
            // For a URL ending in /a.png?v=2, the last segment is a.png?v=2, the query is cut off
            // to give a.png, and the MD5 of the full URL is prefixed so that different URLs with
            // the same last segment don't collide.
            mSaveFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(mSaveFileName) && mSaveFileName.contains("?")) {
                try {
                    mSaveFileName = mSaveFileName.substring(0, mSaveFileName.indexOf("?"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mSaveFileName = CommonUtil.md5(downloadUrl) + mSaveFileName;
        }

        File file = new File(saveDirPath + mSaveFileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return file;
    }

    private void doDownload(File file) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(mDownloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // HTTPS connections get a TLS socket factory instead of an explicit method;
            // HttpURLConnection defaults to GET either way.
            if (mDownloadUrl.startsWith("https")) {
                final HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                //使用支持TLS 1.2的SSLSocketFactory
                enableTls12(httpsConn);
            } else {
                conn.setRequestMethod("GET");
            }

            // Connecting and reading each give up after five seconds, which surfaces as an
            // IOException below.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                callbackStart();
                inputStream = conn.getInputStream();
                if (file != null) {
                    outputStream = new FileOutputStream(file);
                }

                // This is -1 when the server sends no length, and progress then stays at zero
                // percent.
                int fileSize = conn.getContentLength();
                int writeSize = 0;
                int speedWriteSize = 0;
                int curPercent = 0;
                int lastPercent = 0;
                int unit = 1024;
                byte[] buffer = new byte[1024];
                int numread = 0;
                // This is the byte budget for each one-second window, e.g. a speed of 100 gives
                // 102400 bytes.
                int initSpeedSize = mDownloadSpeed * unit;

                long updateTime = System.currentTimeMillis();

                // The loop ends at end of stream or when stop clears mRunning. The read happens
                // before any pause wait, so a paused download still holds one buffer of data to
                // write.
                while (mRunning && (numread = inputStream.read(buffer)) != -1) {
                    //暂停时等待，已读取的数据保留
                    while (mPause && mRunning) {
                        Thread.sleep(1000);
                    }

                    if (outputStream != null) {
                        outputStream.write(buffer, 0, numread);
                    }

                    writeSize += numread;

                    //下载进度
                    curPercent = fileSize > 0 ? (int) (writeSize * 100F / fileSize) : 0;

                    //限速
                    if (mDownloadSpeed > 0) {
                        // If the window that began at updateTime has not ended and more than the
                        // budget has been written in it, the thread sleeps out the rest of the
                        // window and starts a new one. Once the window is over, a new one starts
                        // without sleeping. At 100 KB/s, 110000 bytes after 400 ms means a 600 ms
                        // sleep.
                        long compareTime1 = updateTime + 1000;
                        long compareTime2 = System.currentTimeMillis();
                        long spaceTime = compareTime1 - compareTime2;
                        if (spaceTime > 0) {
                            int spaceSize = writeSize - speedWriteSize;
                            if (spaceSize > initSpeedSize) {
                                Thread.sleep(spaceTime);
                                updateTime = System.currentTimeMillis();
                                speedWriteSize = writeSize;
                            }
                        } else {
                            updateTime = System.currentTimeMillis();
                            speedWriteSize = writeSize;
                        }
                    }

                    // Callbacks fire only when the whole percent changes, so at most about 100
                    // times per download.
                    if (curPercent != lastPercent) {
                        Log.i("info", curPercent + " ： " + lastPercent + " : " + writeSize + " : " + fileSize);
                        callbackLoading(curPercent, writeSize, fileSize);
                        lastPercent = curPercent;
                    }
                } // end while

                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                    outputStream = null;
                }

                inputStream.close();
                inputStream = null;

                // Still running means end of stream was reached; otherwise stop ended the loop,
                // and the partial file is deleted with no callback.
                if (mRunning) {
                    String path = file == null ? "" : file.getPath();
                    callbackSucceed(path);
                } else {
                    deleteFile(file);
                }
            } else {
                callbackFail(IDownloadCallback.CODE_FAIL_RESPONSE_CODE, "连接失败，错误码：" + responseCode + "，下载链接： " + mDownloadUrl);
                deleteFile(file);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            deleteFile(file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            callbackFail(IDownloadCallback.CODE_FAIL_INVALID_DOWNlOAD_URL, "非法的下载链接： " + mDownloadUrl);
            deleteFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            callbackFail(IDownloadCallback.CODE_FAIL_IO_EXCEPTION, "下载IO异常： " + mDownloadUrl);
            deleteFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            callbackFail(IDownloadCallback.CODE_FAIL_DOWNLOAD, "其他下载异常，" + e.toString());
            deleteFile(file);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void deleteFile(File file) {
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Wraps a factory from a default-initialized TLS context in Tls12SocketFactory; if building it
     * fails, the connection keeps its original factory. Returns the factory that was set before
     * the call.
     */
    private SSLSocketFactory enableTls12(final HttpsURLConnection connection) {
        SSLSocketFactory newFactory = null;
        SSLSocketFactory oldFactory = connection.getSSLSocketFactory();
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            newFactory = sslContext.getSocketFactory();
            connection.setSSLSocketFactory(new Tls12SocketFactory(newFactory));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oldFactory;
    }

    /**
     * Each callback helper does nothing when no callback was given.
     */
    private void callbackStart() {
        if (mCallback != null) {
            mCallback.onDownloadStart();
        }
    }

    private void callbackLoading(int percent, long current, long total) {
        if (mCallback != null) {
            mCallback.onDownloadLoading(percent, current, total);
        }
    }

    private void callbackSucceed(String resultPath) {
        if (mCallback != null) {
            mCallback.onDownloadSucceed(resultPath);
        }
    }

    private void callbackFail(int errorCode, String errorMsg) {
        if (mCallback != null) {
            mCallback.onDownloadFail(errorCode, errorMsg);
        }
    }

}

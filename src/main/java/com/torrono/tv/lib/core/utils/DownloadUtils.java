/*
 * Downloads a URL into a local file on a pooled background thread, reporting start, percent
 * progress, stop, success or failure through an optional DownLoadCallBack. The worker requests the
 * URL and streams the body into the file in 1 KB chunks, checking the shared isStop flag after
 * each chunk. It then closes the streams and the connection before the final callback.
 */
package com.torrono.tv.lib.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

public class DownloadUtils {
    /**
     * Shared by every download started here: setting it to true ends the running transfer after
     * its current chunk, and each new call to download sets it back to false.
     */
    public static boolean isStop = false;

    public static void download(final String downloadUrl, final File file, final DownLoadCallBack callBack) {
        isStop = false;
        ThreadPoolProxyFactory.getDownLoadThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL connUrl = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) connUrl.openConnection();
                    if (downloadUrl.startsWith("https")) {
                        conn = (HttpsURLConnection) conn;
                    } else {
                        conn.setRequestMethod("GET");
                    }
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // getResponseCode sends the request and blocks until the status arrives or the
                    // 5-second timeouts expire; any status other than 200 ends in onDownloadFail
                    // with code 0.
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_OK == responseCode) {
                        // An existing file is deleted only after a 200 response, so a failed
                        // request leaves the old file untouched.
                        if (file.exists()) {
                            file.delete();
                        }
                        if (callBack != null) {
                            callBack.onDownloadStart();
                        }
                        OutputStream out = new FileOutputStream(file);
                        InputStream in = null;
                        try {
                            in = conn.getInputStream();
                            int finished = 0;
                            // This is -1 when the server sends no length, and no progress is
                            // reported then.
                            int fileLength = conn.getContentLength();
                            int percent = 0;
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                                finished += len;
                                // Example: with fileLength 2048, the first 1024-byte chunk gives
                                // 1024/2048*100 = 50, which differs from the last value 0, so
                                // onDownloadLoading(50, 1024, 2048) fires; progress is reported
                                // only when the percent changes and the length is known.
                                int currentPercent = (int) (((float) finished / fileLength) * 100);
                                if (fileLength > 0 && currentPercent != percent) {
                                    percent = currentPercent;
                                    if (callBack != null) {
                                        callBack.onDownloadLoading(percent, finished, fileLength);
                                    }
                                }
                                // Throwing here lands in the InterruptedException handler after
                                // the finally block has closed the streams, so a stopped download
                                // reports onDownloadStop and keeps the partial file.
                                if (isStop) {
                                    throw new InterruptedException("stop download");
                                }
                            }
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                            out.close();
                            conn.disconnect();
                        }
                        // Reached only when the loop hit end of stream; if isStop was set after
                        // the last chunk, the complete file is still reported as stopped.
                        if (isStop) {
                            if (callBack != null) {
                                callBack.onDownloadStop();
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onDownloadSucceed();
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onDownloadFail(0, "返回码responseCode = " + responseCode);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onDownloadStop();
                    }
                } catch (InterruptedIOException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onDownloadFail(0, e.getMessage());
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onDownloadFail(0, e.getMessage());
                    }
                } catch (SSLException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onDownloadFail(0, e.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onDownloadFail(1, e.getMessage());
                    }
                }
            }
        });
    }
}

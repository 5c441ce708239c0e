package com.torrono.ott.lib.log.http;

import com.torrono.ott.lib.log.http.callback.DownloadFileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File download on its own thread.
 */
public class HttpUtils {

    /**
     * GETs url into dir/fileName (the folder is created). Progress goes out whenever the whole
     * percent changes; a failed answer or I/O error gives onError and removes the partial file.
     */
    public static void downloadFile(final String url, final String dir, final String fileName,
                                    final DownloadFileCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, fileName);
                HttpURLConnection conn = null;
                try {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("response code " + code + " for " + url);
                    }
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int percent = -1;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0 && (int) (done * 100 / total) != percent) {
                                percent = (int) (done * 100 / total);
                                callback.onProgress(percent);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    callback.onFinish(file.getPath());
                } catch (IOException e) {
                    file.delete();
                    callback.onError(e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}

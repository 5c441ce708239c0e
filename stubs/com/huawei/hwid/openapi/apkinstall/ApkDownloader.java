// Stand-in for the Huawei ID SDK (not available): downloads the Huawei ID apk to a file.
package com.huawei.hwid.openapi.apkinstall;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ApkDownloader {

    ApkDownloader(Context context) {
    }

    boolean download(Context context, String urlStr, String savePath) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(savePath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            conn.disconnect();
        }
    }
}

/*
 * Handles downloads that the login web page requests by handing the URL to any activity that can
 * view it, instead of downloading inside the web view.
 */
package com.huawei.hwid.openapi.quicklogin.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

class DownloadHandler implements DownloadListener {

    final WebLoginDialog dialog;

    DownloadHandler(WebLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri mDownLoadUri = Uri.parse(url);
            Intent mDownLoadIntent = new Intent(Intent.ACTION_VIEW, mDownLoadUri);
            // Any failure here, such as no activity being able to handle the URI, is caught below,
            // logged, and shown to the user as a short toast.
            dialog.getContext().startActivity(mDownLoadIntent);
        } catch (Exception e) {
            com.huawei.hwid.openapi.quicklogin.util.common.HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]", e.toString(), e);
            Toast.makeText(dialog.getContext(), "browser is abnormal, can not download!", Toast.LENGTH_SHORT).show();
        }
    }
}

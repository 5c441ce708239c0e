/*
 * Runs the APK download off the main thread and reports to the installer's handler with what 1 on
 * success or 0 on failure, carrying the save path as obj.
 */
package com.huawei.hwid.openapi.apkinstall;

import android.os.Message;

class DownloadRunnable implements Runnable {
    final HwidInstaller installer;
    final String apkPath;

    DownloadRunnable(HwidInstaller installer, String apkPath) {
        this.installer = installer;
        this.apkPath = apkPath;
    }

    @Override
    public void run() {
        boolean isSuccess = installer.downloadApk(installer.context, "https://download.example/download/app/apk/HwID-BaseLine.apk", apkPath);
        Message msg = new Message();
        msg.what = 0;
        if (isSuccess) {
            msg.what = 1;
        }
        msg.obj = apkPath;
        installer.handler.sendMessage(msg);
    }
}

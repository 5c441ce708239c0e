/*
 * Worker that attempts the install through runShellCommand and treats output containing "Success"
 * as done; otherwise it opens the system package installer for the same file.
 */
package com.huawei.hwid.openapi.apkinstall;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

class InstallRunnable implements Runnable {
    final InstallHandler handler;

    InstallRunnable(InstallHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        String result = handler.installer.runShellCommand(handler.installer.apkPath);
        boolean isInstallSuccess = false;
        if (result == null || !result.contains("Success")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + handler.installer.apkPath), "application/vnd.android.package-archive");
            handler.installer.context.startActivity(i);
        } else {
            isInstallSuccess = true;
        }
        // Message 3 is sent only when an install dialog exists, so InstallHandler's dismissal has
        // a dialog to close.
        if (handler.installer.installDialog != null) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = isInstallSuccess;
            handler.installer.handler.sendMessage(msg);
        }
    }
}

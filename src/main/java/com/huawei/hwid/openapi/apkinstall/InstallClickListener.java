/*
 * Handles the confirm button of the install prompt. After setting mode 644 on the APK, it opens
 * the system package installer when INSTALL_PACKAGES is not granted; otherwise it dismisses the
 * prompt and sends message 2 so InstallHandler starts the shell install.
 */
package com.huawei.hwid.openapi.apkinstall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

class InstallClickListener implements DialogInterface.OnClickListener {
    final HwidInstaller installer;
    final String apkPath;
    final Context context;

    InstallClickListener(HwidInstaller installer, String apkPath, Context context) {
        this.installer = installer;
        this.apkPath = apkPath;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        installer.setFilePermission("644", apkPath);
        if (!HwidInstaller.checkInstallPermission(installer, context)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // ACTION_VIEW with a file URI and the package-archive MIME type resolves to the
            // package installer; NEW_TASK is added because the context need not be an Activity.
            i.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            context.startActivity(i);
        } else {
            dialog.dismiss();
            Message msg = new Message();
            msg.what = 2;
            msg.obj = apkPath;
            installer.handler.sendMessage(msg);
        }
    }
}

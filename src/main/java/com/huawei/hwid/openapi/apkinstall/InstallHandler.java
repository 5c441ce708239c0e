/*
 * Runs on the installer's thread and turns background results into UI: what 0 is a failed download
 * and shows an error alert, 1 is a finished download and shows the install prompt, 2 is a
 * confirmed install and starts InstallRunnable under a progress dialog, and 3 closes that dialog.
 */
package com.huawei.hwid.openapi.apkinstall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class InstallHandler extends Handler {
    final HwidInstaller installer;

    InstallHandler(HwidInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    // Relies on downloadDialog having been set by installOrDownload; a null field
                    // throws here and is caught below.
                    installer.downloadDialog.dismiss();
                    AlertDialog.Builder infoDia = new AlertDialog.Builder(
                            installer.context);
                    infoDia.setTitle("")
                            .setMessage("华为账号下载失败，请联系应用开发商或华为客服")
                            .setPositiveButton("", new DismissListener(this))
                            .create().show();
                    break;
                case 1:
                    installer.downloadDialog.dismiss();
                    installer.apkPath = (String) msg.obj;
                    installer.setFilePermission("644", installer.apkPath);
                    installer.showInstallDialog(installer.context, installer.apkPath);
                    break;
                case 2:
                    installer.installDialog = ProgressDialog.show(installer.context, "", "正在安装华为账号,请稍等...", true);
                    // apkPath is stored on the installer before the thread starts because
                    // InstallRunnable reads it from there, not from the message.
                    installer.apkPath = (String) msg.obj;
                    new Thread(new InstallRunnable(this)).start();
                    break;
                case 3:
                    // The success flag carried in obj is not read; the dialog is closed either
                    // way.
                    installer.installDialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

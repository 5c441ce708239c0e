/*
 * Gets a package onto the device: installOrDownload checks whether it is installed and, if not,
 * shows a progress dialog and downloads the APK into the cache directory on a background thread.
 * Outcomes arrive as messages on InstallHandler, which prompts the user through showInstallDialog
 * and then either runs a shell command on a worker thread or opens the system package installer.
 * The context, apkPath and dialog fields are shared with this package's listeners, runnables and
 * handler.
 */
package com.huawei.hwid.openapi.apkinstall;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HwidInstaller {
    private String tag = HwidInstaller.class.getSimpleName();
    Context context;
    /**
     * The handler binds to the Looper of the thread that constructs this object, so construction
     * belongs on a thread with a Looper, normally the main thread where the dialogs are shown.
     */
    Handler handler = new InstallHandler(this);
    String apkPath;
    ProgressDialog downloadDialog;
    ProgressDialog installDialog;

    /**
     * Static bridge that lets InstallClickListener reach the private permission check.
     */
    static boolean checkInstallPermission(HwidInstaller installer, Context context) {
        return installer.hasInstallPermission(context);
    }

    public HwidInstaller(Context context) {
        this.context = context;
    }

    public boolean installOrDownload() {
        boolean installed = isPackageInstalled("");
        String saveDir = context.getCacheDir().getAbsolutePath();
        String path = saveDir + "/hwid.apk";
        if (!installed) {
            downloadDialog = ProgressDialog.show(context, "", "正在下载华为账号", true);
            new Thread(new DownloadRunnable(this, path)).start();
        }
        // True means nothing is downloaded; false means the download and install steps continue
        // asynchronously after this returns.
        return installed;
    }

    public boolean isPackageInstalled(String portPackageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        List<PackageInfo> list = pm.getInstalledPackages(0);
        for (int i = 0; i < list.size(); i++) {
            PackageInfo pi = list.get(i);
            if (pi.packageName.equalsIgnoreCase(portPackageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    public void showInstallDialog(Context context, String apkPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage("为了您的登录安全，需要安装华为账号，才能进行登录。\n\n点击“确定”，立即安装");
        builder.setCancelable(true);
        builder.setOnKeyListener(new BackKeyListener(this));
        builder.setPositiveButton("", new InstallClickListener(this, apkPath, context));
        builder.setNegativeButton("", new CancelClickListener(this));
        builder.show();
    }

    /**
     * 判断是否具有安装apk的权限（普通应用禁止的）
     */
    private boolean hasInstallPermission(Context context) {
        int permisstionGranted = context.checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES);
        Log.e(tag, "permisstionGranted is 0 ?:" + permisstionGranted);
        // Anything other than PERMISSION_GRANTED makes InstallClickListener open the system
        // installer instead of taking the shell path.
        return permisstionGranted == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 执行命令
     */
    final String runShellCommand(String command) {
        //ProcessBuilder：创建操作系统进程的实例。
        ProcessBuilder processBuilder = new ProcessBuilder(new String[]{"", "", "", command});
        String result = "";
        try {
            // Error output is read to its end first, then standard output, and both are joined
            // into one string in which InstallRunnable looks for "Success".
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Process process = processBuilder.start();
            InputStream in = process.getErrorStream();
            int i;
            while ((i = in.read()) != -1) {
                out.write(i);
            }
            in = process.getInputStream();
            while ((i = in.read()) != -1) {
                out.write(i);
            }
            result = new String(out.toByteArray());
        } catch (Exception e) {
            // If the process cannot be started or read, the system package installer is opened for
            // apkPath and an empty result is returned.
            Intent i = new Intent(Intent.ACTION_VIEW);
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            context.startActivity(i);
        }
        Log.e(tag, "result is :" + result);
        return result;
    }

    public boolean downloadApk(Context context, String urlStr, String savePath) {
        try {
            ApkDownloader downloader = new ApkDownloader(context);
            return downloader.download(context, urlStr, savePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setFilePermission(String permission, String path) {
        // Runtime.exec does not wait for the process, so the mode change may not have taken effect
        // when this method returns.
        String command = "chmod " + permission + " " + path;
        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

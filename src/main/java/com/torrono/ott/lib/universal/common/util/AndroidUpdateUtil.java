/*
 * Downloads one APK from a URL to a local file through the shared DownloadManager and reports its
 * progress and final status to a Handler as messages. It then starts the system package installer
 * on the saved file. The instance passes itself as both download listeners, so every callback ends
 * up as a message whose what is one of the KEY_DOWNLOAD_* codes and whose obj is the save path.
 * The expected order is: construct, startAppDownload, wait for a KEY_DOWNLOAD_DONE message, then
 * call installAppFile with a Context.
 */
package com.torrono.ott.lib.universal.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.torrono.ott.lib.universal.common.download.DownloadManager;
import com.torrono.ott.lib.universal.common.download.DownloadThread;
import com.torrono.ott.lib.universal.common.http.IOnDownLoadStatusChangeListener;
import com.torrono.ott.lib.universal.common.http.IOnProgressChangeListener;

import java.io.File;

public class AndroidUpdateUtil implements IOnDownLoadStatusChangeListener, IOnProgressChangeListener {

    /**
     * Message codes are chained from 1, so DOING is 1, DONE is 2 and FAIL is 3. Receivers must
     * compare against these constants.
     */
    public static final int KEY_DOWNLOAD_DOING = 1;
    public static final int KEY_DOWNLOAD_DONE = KEY_DOWNLOAD_DOING + 1;
    public static final int KEY_DOWNLOAD_FAIL = KEY_DOWNLOAD_DONE + 1;

    private Handler mMessageHandler = null;

    private String mAppUrl = null;

    private String mSaveFile = null;

    public AndroidUpdateUtil(Handler handler, String url, String local) {

        mMessageHandler = handler;
        mAppUrl = url;
        mSaveFile = local;
    }

    public void startAppDownload() {

        // The same instance serves as both the status listener and the progress listener, so
        // results arrive in onDownloadStatusChange and onProgressChange.
        DownloadManager.getInstance().startDownload(mAppUrl, mSaveFile, 0, 0, 2, null, this, this);
    }

    public void cancleAppDownload() {

        // Downloads are cancelled by URL, so this only affects the download that was started with
        // the same mAppUrl.
        DownloadManager.getInstance().cancelDownload(mAppUrl);
    }

    /**
     * 安装app文件，强制安装
     */
    public void installAppFile(Context context) {

        // If the file is missing, the method returns without starting anything and gives no
        // signal.
        final File apkFile = new File(mSaveFile);
        if (apkFile.exists()) {
            // Passing false for ownerOnly grants these permissions to all users, so the installer
            // process can open the file through a plain file Uri on older API levels.
            apkFile.setExecutable(true, false); //执行
            apkFile.setReadable(true, false); //读取
            apkFile.setWritable(true); //写入
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            if (Build.VERSION.SDK_INT >= 24) {
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//对目标应用临时授权该Uri所代表的文件
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }
    }

    public String getAppSaveFile(){
        return  mSaveFile;
    }

    @Override
    public void onDownloadStatusChange(String url, int status) {

        if (mMessageHandler != null) {
            Message msg = Message.obtain();
            if (msg != null) {
                msg = new Message();
            }
            // Any status other than STATUS_DONE is reported as a failure.
            if (status == DownloadThread.STATUS_DONE) {
                msg.what = KEY_DOWNLOAD_DONE;
            } else {
                msg.what = KEY_DOWNLOAD_FAIL;
            }
            msg.obj = mSaveFile;
            mMessageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onProgressChange(long currentSize, long totalSize) {

        // The totalSize > 0 check avoids dividing by zero when the size is still unknown.
        if (mMessageHandler != null && totalSize > 0) {
            Message msg = Message.obtain();
            if (msg != null) {
                msg = new Message();
            }

            // The multiplication is done in long before dividing. For example, 512 of 2048 bytes
            // gives 51200 / 2048 = 25.
            int percent = (int) ((currentSize * 100) / totalSize);
            msg.what = KEY_DOWNLOAD_DOING;
            // arg1 carries the fixed maximum of 100 and arg2 carries the current percentage, so a
            // progress bar can use them directly.
            msg.arg1 = 100;
            msg.arg2 = percent;
            msg.obj = mSaveFile;

            mMessageHandler.sendMessage(msg);
        }
    }
}

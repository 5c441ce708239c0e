/*
 * Unpacks a fixed local game resource zip instead of downloading one, then launches the game on
 * the same progress layout. onCreate reads the packageName extra and calls unZipRes directly on
 * the UI thread. That method overwrites the shared AppActivity.packageName with a fixed value,
 * prepares the target directory and passes a fixed zip path to UnzipMonitor.LocalUnzip. Unzip
 * progress reaching 100 leads to enterGame with the intent's packageName, and a 10003 status shows
 * a toast and finishes the activity.
 */
package com.torrono.lrcsparkour.download;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dangbei.edeviceid.R;
import com.torrono.lrcsparkour.LaunchActivity;
import com.torrono.lrcsparkour.unzip.UnzipMonitor;

import java.io.File;

import org.cocos2dx.lua.AppActivity;

public class LocalDownloadActivity extends Activity {
    ProgressBar download_progressBar; // 下载进度条
    TextView tv_progress; // 进度文字显示
    String packageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_progress_dialog);

        download_progressBar = (ProgressBar) findViewById(R.id.download_progressBar);
        tv_progress = (TextView) findViewById(R.id.tv_progress);

        packageName = getIntent().getStringExtra("packageName");

        // Runs during onCreate, so the 100 ms sleep at the start of unZipRes blocks the UI thread.
        unZipRes();
    }

    public void UpdateProgress(final int progress)
    {
        // Posting through runOnUiThread lets these helpers be called from any thread; when called
        // on the UI thread, the runnable runs at once.
        runOnUiThread(new Runnable()
        {

            @Override
            public void run() {
                download_progressBar.setProgress(progress);
            }
        });
    }

    public void UIThread(final String content)
    {
        runOnUiThread(new Runnable()
        {

            @Override
            public void run() {
                Toast.makeText(LocalDownloadActivity.this, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void updateText(final String content)
    {
        runOnUiThread(new Runnable()
        {

            @Override
            public void run() {
                tv_progress.setText(content);

            }
        });
    }

    public void unZipRes()
    {
        updateText("游戏资源加载完毕,准备解压资源包,请稍等!!");
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        UnzipMonitor unzipMonitor = new UnzipMonitor(this, new UnzipMonitor.UnzipListener()
        {
            @Override
            public void onProgress(int progress) {
                updateText(String.format("正在解压游戏资源包,当前进度%d%s", progress, "%"));
                UpdateProgress(progress);
                // Reaching 100 calls onFinished(10002) directly, and 10002 is the status that
                // starts the game.
                if (progress == 100) {
                    onFinished(10002);
                }
            }

            @Override
            public void onFinished(int status) {
                if (status == 10002) {
                    updateText("游戏资源加载完毕,祝你游戏愉快");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    enterGame(packageName);
                } else if (status == 10003 && !isFinishing()) { // the pack could not be unzipped
                    UIThread("下载失败，稍后重试！");
                    finish();
                }
            }

        });

        // Overwrites the shared static that DownloadActivity also reads, so any later reader of
        // AppActivity.packageName sees this fixed value.
        AppActivity.packageName = "com.torrono.molifangjing";

        // Unlike DownloadActivity, the source here is a fixed path passed to LocalUnzip rather
        // than a file under getFilesDir.
        String filePath = "/com.torrono.molifangjing.zip";

        // Target directory is built from the value just assigned, giving
        // <filesDir>/com.torrono.molifangjing/.
        String fileName = String.format("%s%s%s/", getFilesDir(), File.separatorChar, AppActivity.packageName);
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdirs();
        }

        unzipMonitor.LocalUnzip(filePath, fileName);
    }

    /**
     * Launches with the intent's packageName, which need not equal the fixed
     * AppActivity.packageName set in unZipRes.
     */
    public void enterGame(String packageName) {
        System.out.println(LaunchActivity.parameters(packageName));

        if (packageName.equals("com.lorreren.peiqi") || packageName.equals("com.lorreren.wangwang")) {
            System.out.println(LaunchActivity.parameters(packageName));
        } else {
            AppActivity.enterCocos2dxActivity(this, LaunchActivity.parameters(packageName), true);
        }
    }
}

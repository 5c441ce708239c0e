/*
 * Runs a check once a second on a handler bound to the main thread. The check reads the top
 * activity of the most recent task and shows a long toast when that activity's package name does
 * not contain this app's package name. The loop starts on each start command and stops when the
 * service is destroyed.
 */
package com.torrono.tv.lib.plugin;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.util.List;

public class AntiHijackService extends Service {

    private Handler mHandler = new Handler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clears any earlier loop so that repeated start commands do not stack several loops.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
                ComponentName topActivity = runningTaskInfo.topActivity;
                if (!topActivity.getPackageName().contains(getApplicationContext().getPackageName())) {
                    Toast.makeText(getApplicationContext(), "用户请注意您的账号安全！", Toast.LENGTH_LONG).show();
                }
                // Reposts itself so the check repeats every 1000 ms until onDestroy clears the
                // handler.
                mHandler.postDelayed(this, 1000);

            }
        }, 1000);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}

/*
 * Watches, on a background handler thread, whether the processes named in a shared process cache
 * are still alive. After a first delay of 1 s it compares each cached name with the running app
 * processes every 100 ms. For each name that is not running, it asks a content provider, through
 * call with the method retrieveRunningProcesses and the name in a bundle, to handle it. If no
 * cached name is running, it pops the held activity, stops itself and ends this process; otherwise
 * it reposts. onDestroy cancels pending work and quits the thread.
 */
package com.torrono.tv.lib.plugin;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.log.Logger;

import java.util.List;
import java.util.Map;

public class ProcessWatcher extends Service implements Handler.Callback {

    /**
     * Interval in milliseconds between checks after the first one.
     */
    int DELAY = 100;

    Handler mHandler;

    HandlerThread mHandlerThread;

    /**
     * Guards onStartCommand so that only the first start launches the loop; nothing resets it.
     */
    boolean mRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();

        mHandlerThread = new HandlerThread("Watcher");
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper(), this);

        Logger.e("wtf", "creating watcher...");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!mRunning) {

            mRunning = true;

            Logger.e("wtf", "start watching...");

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
                    // Set when at least one cached name matches a running process. With an empty
                    // mapping it stays false, so the host process is ended on the first check.
                    boolean found = false;
                    for (Map.Entry<String, ?> entry : ProcessCache.RUNNING_PROCESSES_MAPPING.entrySet()) {
                        boolean retrieve = true;
                        for (ActivityManager.RunningAppProcessInfo item :
                                processInfos) {
                            // Example: the mapping holds A and B and only A runs; A sets found,
                            // and B triggers a retrieve call.
                            if (item.processName.equals(entry.getKey())) {
                                retrieve = false;
                                found = true;
                                break;
                            }
                        }

                        if (retrieve) {
                            Bundle bundle = new Bundle();
                            bundle.putString("processName", entry.getKey());
                            Logger.e("wtf", "retrieve process:" + entry.getKey());
                            getApplicationContext().getContentResolver().call(Uri.parse(ProcessCache.URI), "retrieveRunningProcesses", null, bundle);
                        }
                    }
                    if (!found){
                        ActivityStack.getInstance().pop();
                        stopSelf();
                        Logger.e("wtf", "killing host process...");
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }else{
                        // Copies the field because onDestroy sets it to null; after destruction
                        // the loop stops instead of reposting.
                        Handler handler = mHandler;
                        if (handler != null) {
                            handler.postDelayed(this, DELAY);
                        }
                    }

                }
            }, 1000);


        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

}

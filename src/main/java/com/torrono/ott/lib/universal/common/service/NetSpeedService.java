/*
 * Measures download speed by sampling the device's total received bytes on a timer and keeping the
 * latest rate as text. A self-rescheduling Runnable sends each bytes-per-second sample to a
 * Handler, which formats it into mNetSpeed. Bound clients read that string through MyBinder.
 */
package com.torrono.ott.lib.universal.common.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.math.BigDecimal;

public class NetSpeedService extends Service {
    /**
     * Baseline for the next sample; each getNetSpeed call moves it forward.
     */
    private long total_data = TrafficStats.getTotalRxBytes();
    private String mNetSpeed = "0";

    private static final String TAG = "NetSpeedService";

    private Handler mHandler;

    private boolean mPolling = false;

    /**
     * Sets both the polling interval in seconds and the divisor that turns a byte delta into a
     * per-second rate.
     */
    public static int count = 3;

    private int getNetSpeed() {
        long traffic_data = TrafficStats.getTotalRxBytes() - total_data;
        total_data = TrafficStats.getTotalRxBytes();
        return (int) traffic_data/count;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created with no Looper argument, so it runs on the thread calling onCreate, which for a
        // service is the main thread; both the Runnable and the messages are handled there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // Example: an arg1 of 2621440 gives 2.5M/s, while exactly 1048576 falls to the
                    // kb branch as 1024kb/s.
                    if (msg.arg1 > 1024 * 1024) { // 如果网速大于1M/s则转成M/s为单位，并保留2位小数
                        float mspeed = msg.arg1 / 1024.0f / 1024.0f;
                        BigDecimal bg = new BigDecimal(mspeed);
                        float speed = bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        String msgspeed = speed + "M/s";
                        Log.i(TAG, "改变后的adv值:" + msgspeed);
                        setNetSpeed(msgspeed);
                    } else if (msg.arg1 > 1024 && msg.arg1 <= 1024 * 1024) { // 如果网速大于1k/s则转成k/s为单位
                        // Integer division truncates, so 5000 bytes shows as 4kb/s.
                        String kb = (msg.arg1 / 1024) + "kb/s";
                        Log.i(TAG, "改变后的adv值:" + kb);
                        setNetSpeed(kb);
                    } else {
                        String b = msg.arg1 + "b/s";
                        Log.i(TAG, "改变后的adv值:" + b);
                        setNetSpeed(b);
                    }
                }
            }
        };
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // This guard keeps repeated start requests from scheduling a second polling chain.
        if (!mPolling) {
            mPolling = true;
            mHandler.postDelayed(mRunnable, 0);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    public class MyBinder extends Binder {
        public  String getnetspeed() {
            return getNowNetSpeed();
        }

    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The next run is posted before sampling, so the loop continues every count seconds.
            mHandler.postDelayed(mRunnable, count * 1000);
            Message message = mHandler.obtainMessage();
            if (message != null) {
                message.what = 1;
                message.arg1 = getNetSpeed();
                mHandler.sendMessage(message);
            }
        }

    };

    public String getNowNetSpeed() {
        return mNetSpeed;
    }

    private void setNetSpeed(String speed) {
        mNetSpeed = speed;
        Log.i(TAG, "改变后的mNetSpeed值:" + mNetSpeed);
    }

    public void onDestroy() {
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }
}

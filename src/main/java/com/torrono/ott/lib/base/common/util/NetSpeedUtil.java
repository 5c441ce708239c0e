/*
 * Measures how many bytes the device received since the previous sample and sends that amount
 * divided by 5 to a Handler as a per-second speed, repeating every 5 seconds.
 */
package com.torrono.ott.lib.base.common.util;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

public class NetSpeedUtil {
    /**
     * 获取网络速度的间隔 默认为5s
     */
    private final int count = 5;
    /**
     * Baseline captured at construction; each sample replaces it.
     */
    private long total_data = TrafficStats.getTotalRxBytes();
    private Handler mHandler;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            // Reschedules itself first, so the 5-second loop keeps running.
            mHandler.postDelayed(mRunnable, 5 * 1000);

            Message msg = mHandler.obtainMessage();

            msg.what = 1;

            msg.arg1 = getNetSpeed();

            mHandler.sendMessage(msg);

        }
    };

    private NetSpeedUtil(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * 获取下载速度，单位为字节/秒
     */
    private int getNetSpeed() {
        // Example: 2,500,000 bytes received since the last sample gives 500,000 bytes per second.
        // The cast to int applies before the division.
        long total_temp = TrafficStats.getTotalRxBytes() - total_data;
        total_data = TrafficStats.getTotalRxBytes();
        return (int) total_temp / count;
    }

}

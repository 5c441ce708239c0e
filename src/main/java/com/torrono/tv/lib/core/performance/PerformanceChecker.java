/*
 * Polls device memory and CPU load on a background thread and notifies registered listeners when
 * either crosses a threshold. A single process-wide instance holds the listener list and the
 * polling executor. Callers register callbacks and then call start with the two thresholds; each
 * tick runs checkMemory and then checkCPURate, the first tick immediately and later ones every
 * CHECKER_INTERVAL ms. Callbacks fire on the executor thread, not the caller's. stop shuts the
 * executor down and drops every listener, so listeners must be registered again before a later
 * start.
 */
package com.torrono.tv.lib.core.performance;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PerformanceChecker {

    public static final int CHECKER_DELAY = 0;
    /**
     * Period between the starts of successive checks; a check whose CPU sampling runs longer
     * delays the next one, since a fixed-rate executor never overlaps runs.
     */
    public static final int CHECKER_INTERVAL = 400; //ms

    public interface Callback {
        void onMemoryRunningLow(float availMemory);

        void onCPURunningHigh(float cpuRate);
    }

    private Context mContext;
    private static PerformanceChecker INSTANCE = null;
    /**
     * Created on first registration and reset to null by stop; volatile so the polling thread sees
     * the latest list, which it copies to a local before iterating.
     */
    private volatile List<Callback> mCallbackList;
    private ScheduledExecutorService mScheduledExecutorService;
    private ActivityManager mActivityManager;

    private PerformanceChecker(Context context) {
        mContext = context;
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public static PerformanceChecker getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (PerformanceChecker.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PerformanceChecker(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Adding the same callback twice keeps both entries, so it is notified twice per event.
     */
    public synchronized void registerCallback(Callback callback) {
       if(mCallbackList == null){
           mCallbackList = new CopyOnWriteArrayList<>();
       }
       mCallbackList.add(callback);
    }

    /**
     * Removes one occurrence only; does nothing after stop or for an unknown callback.
     */
    public synchronized void unregisterCallback(Callback callback) {
        if(mCallbackList != null && mCallbackList.contains(callback)){
            mCallbackList.remove(callback);
        }
    }

    private void callbackMemoryRunningLow(float availMemory){
        List<Callback> callbackList = mCallbackList;
        if(callbackList != null) {
            for (Callback callback : callbackList) {
                callback.onMemoryRunningLow(availMemory);
            }
        }
    }

    private void callbackCPURunningHigh(float cpuRate){
        List<Callback> callbackList = mCallbackList;
        if(callbackList != null) {
            for (Callback callback : callbackList) {
                callback.onCPURunningHigh(cpuRate);
            }
        }
    }

    /**
     * Any running schedule is shut down first, so calling start again just replaces the
     * thresholds. memThreshold is compared with the number shown by the formatted available
     * memory, and cpuThreshold with a busy fraction from 0 to 1.
     */
    public void start(final float memThreshold, final float cpuThreshold) {
        if(mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdownNow();
        }
        mScheduledExecutorService = null;
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                checkMemory(memThreshold);
                checkCPURate(cpuThreshold);
            }
        }, CHECKER_DELAY, CHECKER_INTERVAL, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if(mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdownNow();
        }
        mScheduledExecutorService = null;
        if(mCallbackList != null) {
            mCallbackList.clear();
        }
        mCallbackList = null;
    }



    /**
     * Reports low memory when either the caller's threshold or the system's own low-memory
     * threshold is reached, passing the numeric part of the formatted size.
     */
    private void checkMemory(float threshold) {
        if (mActivityManager != null) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(memInfo);

            String strAvailMem = formatFileSize(memInfo.availMem);
            // Takes the text before the first space of the formatted size, e.g. "812 MB" gives
            // 812, so the unit of the number changes with the size.
            float avail = Float.parseFloat(strAvailMem.substring(0, strAvailMem.indexOf(" ")));

            String strThresholdMem = formatFileSize(memInfo.threshold);
            float threshold_mem = Float.parseFloat(strThresholdMem.substring(0, strThresholdMem.indexOf(" ")));

            // With threshold 900 and "812 MB", 812 <= 900 fires the callback with 812; a reading
            // of "1.2 GB" gives 1.2 and also fires.
            if(avail <= threshold || memInfo.availMem <= memInfo.threshold) {
                callbackMemoryRunningLow(avail);
            }
        }
    }

    /**
     * Returns -1 for an empty name, 0 when no running process has exactly that name, otherwise the
     * first matching process's Dalvik private dirty memory.
     */
    public int getMemoryFootprint(String packageName){
        if(TextUtils.isEmpty(packageName)) {
            return -1;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            int pid = processInfo.pid;
            int uid = processInfo.uid;
            String processName = processInfo.processName;

            if(processName.equals(packageName)){
                int[] pids = new int[]{pid};
                Debug.MemoryInfo[] memInfoArr = mActivityManager.getProcessMemoryInfo(pids);
                // Integer division by 1024 turns kilobytes into whole megabytes, e.g. 30720 gives
                // 30 and anything under 1024 gives 0.
                int privateDirty = (memInfoArr[0].dalvikPrivateDirty / 1024);
                return privateDirty;
            }
        }
        return 0;
    }

    //以合适的方式显示内存
    private String formatFileSize(long size) {
        return Formatter.formatFileSize(mContext, size);
    }

    /**
     * Takes two readings of /proc/stat and compares them. Each reading sums the fields of every
     * line starting with cpu, both the all-CPU line and each per-core line, and adds the fourth
     * field of each line to idle.
     */
    public void checkCPURate(float threshold){
        int sampleCount = 2;
        final long[] idle = new long[sampleCount];
        final long[] total = new long[sampleCount];

        BufferedReader bufferedReader = null;
        String strTemp;

        int iIndex;
        int delay = 50;
        // Matches only numbers preceded by a space, so the core number in names like cpu0 is not
        // counted as a time field.
        Pattern pattern = Pattern.compile(" [0-9]+");
        Matcher matcher;

        // number of "cpu" lines seen in the first sample; the second sample reads no more than that
        int maxCpuCores = 0;

        for (int sampleIndex = 0; sampleIndex < sampleCount; sampleIndex++) {
            int realCores = 0;

            total[sampleIndex] = 0;
            idle[sampleIndex] = 0;

            try {
                bufferedReader = new BufferedReader(new FileReader("/proc/stat"), 8 * 1024);

                while ((strTemp = bufferedReader.readLine()) != null) {
                    // The second reading stops once it has counted as many cpu lines as the first
                    // reading saw.
                    if(sampleIndex != 0 && realCores >= maxCpuCores) {
                        break;
                    }
                    if (strTemp.toLowerCase().startsWith("cpu")) {
                        realCores++;
                        iIndex = 0;
                        matcher = pattern.matcher(strTemp);
                        while(matcher.find()) {
                            try {
                                long lSec = Long.parseLong(matcher.group(0).trim());
                                total[sampleIndex] += lSec;
                                // the fourth value of a cpu line is the idle time
                                if(iIndex == 3) {
                                    idle[sampleIndex] += lSec;
                                }
                                iIndex++;
                            } catch (NumberFormatException exr1) {
                                exr1.printStackTrace();
                            }
                        }
                    }
                    // The first reading sleeps delay ms after every line it reads, so the gap
                    // between the readings grows with the length of /proc/stat. maxCpuCores ends
                    // as the first reading's cpu line count.
                    if(sampleIndex == 0) {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        maxCpuCores = realCores;
                    }
                }
            } catch (IOException exr2) {
                exr2.printStackTrace();
            } finally {
                if(bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Stays -1 when a reading summed to zero or no CPU time passed between the readings.
        double cpuRate = -1;
        // busy share of the CPU time elapsed between the two samples
        if(total[0] > 0 && total[1] > 0
                && total[0] != total[1]) {
            // E.g. totals 1000 and 1100 with idle 800 and 870 give busy 200 and 230, so (230 -
            // 200) / 100 = 0.3.
            cpuRate = 1.0 * ((total[1] - idle[1]) - (total[0] - idle[0])) / (total[1] - total[0]);
        }

        // A -1 result triggers the callback only when the threshold is -1 or lower.
        if(cpuRate >= threshold) {
            callbackCPURunningHigh((float) cpuRate);
        }
    }

}

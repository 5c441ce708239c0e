/*
 * Runs UnzipFromAssets jobs on a worker thread and sends the results to one UnzipListener. Each
 * start method counts entries with GetFileList before passing that total to unZip, which its
 * progress percentages depend on.
 */
package com.torrono.lrcsparkour.unzip;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UnzipMonitor {

    /**
     * The extractor shares this listener, so progress and finish codes reach one callback.
     */
    public UnzipMonitor(Context context,UnzipListener listener){
        this.context = context;
        this.listener = listener;
        unzipFromAssets = new UnzipFromAssets(listener);
    }

    /**
     * onFinished receives 10002 from UnzipFromAssets.sendMessage, or 10003 when counting or
     * extraction fails.
     */
    public interface UnzipListener {
        public void onProgress(int percent);
        public void onFinished(int which_resource);
    }

    private Context context;
    private UnzipListener listener;
    private UnzipFromAssets unzipFromAssets;



    /**
     * Runs the count pass and then extraction on one background thread, so listener callbacks
     * arrive off the calling thread. A failure reaches the listener as onFinished(10003).
     */
    public void startUnzip(final String zipFilePath,final String unZipFilePath) {
        // A new one-thread pool is made for each call, and shutting it down in finally lets its
        // thread exit after this task.
        final ExecutorService singleThreadExecutor = Executors.newFixedThreadPool(1);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int filecount = unzipFromAssets.GetFileList(context, 1, zipFilePath, true, true);
                    // isencode is false, so the key is not used.
                    unzipFromAssets.unZip(context, unZipFilePath, filecount, false, "PLACEHOLDER_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFinished(10003);
                } finally {
                    singleThreadExecutor.shutdown();
                }
            }
        });
    }

    /**
     * Works like startUnzip, except that the entry count comes from the bundled asset, while unZip
     * still extracts the files-directory zip.
     */
    public void LocalUnzip(final String zipFilePath,final String unZipFilePath) {
        final ExecutorService singleThreadExecutor = Executors.newFixedThreadPool(1);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int filecount = unzipFromAssets.GetFileList(context, 0, zipFilePath, true, true);
                    unzipFromAssets.unZip(context, unZipFilePath, filecount, false, "PLACEHOLDER_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFinished(10003);
                } finally {
                    singleThreadExecutor.shutdown();
                }
            }
        });
    }
}

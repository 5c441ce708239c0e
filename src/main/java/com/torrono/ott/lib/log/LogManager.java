/*
 * Buffers log lines in a static queue and writes them to a cache file on a background thread, then
 * zips the cache directory and posts it on demand. addLog enqueues only while caching is enabled.
 * cacheLog starts a writer thread, guarded by writeThreadLive, which drains the queue and stops
 * once it is empty. uploadLog clears that flag and starts a separate zip-and-upload thread.
 */
package com.torrono.ott.lib.log;

import android.text.TextUtils;

import com.torrono.ott.lib.log.utils.DirUtil;
import com.torrono.ott.lib.log.utils.FileUtil;
import com.torrono.ott.lib.log.utils.HttpUtil;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * LTLog 日志工具类
 */
public class LogManager {

    public static String path;//日志本地缓存路径
    private static String url;//当前log上传的url。
    public static String userid;//用户id
    private static volatile boolean writeThreadLive = false;

    //初始化完成后可动态修改userid
    public static void setUserid(String id) {
        userid = id;
    }

    public static void setPath(String p) {
        path = p;
    }

    //需要动态修改的log上传地址，仅在上传时生效
    public static void setUrl(String u) {
        url = u;
    }

    /**
     * Unbounded queue filled by addLog and drained by the writer thread; it holds the formatted
     * String lines.
     */
    private static ConcurrentLinkedQueue tempQueue = new ConcurrentLinkedQueue();
    private static String mLogLine;

    /**
     * 将日志加入缓存队列
     *
     * @param type 类型
     * @param tag 唯一识别
     * @param info 日志信息
     */
    public static synchronized void addLog(String type, String tag, String info) {
        if (LogConfig.getBuilder().getCache()) {
            // No separator goes between tag and info, e.g. addLog("E", "Net", ": timeout") queues
            // "E/Net: timeout\n". Lines added while caching is off are dropped, not kept.
            mLogLine = type + "/" + tag + info + "\n";
            tempQueue.add(mLogLine);
        }
    }


    /**
     * 本地化日志缓存方法
     */
    public static synchronized void cacheLog() {
        // Synchronized, so concurrent calls cannot both see the flag false and start two writers.
        if (!writeThreadLive) {
            writeThreadLive = true;
            new CrashThread().start();
        }
    }

    /**
     * 本地化日志上传方法
     */
    public static void uploadLog() {
        // Clearing the flag makes the writer leave its loop at the next check; lines still queued
        // stay in tempQueue.
        writeThreadLive = false;
        new UploadThread().start();
    }

    public static class UploadThread extends Thread {
        @Override
        public void run() {
            // E.g. cachePath "/logs" and prefix "app" give <root>/logs/app.zip; the writer's file
            // sits in the same directory with the builder's suffix instead of .zip.
            String SDPATH = FileUtil.getRootDir(LogConfig.getCtx()) + LogConfig.getBuilder().getCachePath() + File.separator
                    + LogConfig.getBuilder().getPrefix() + ".zip";//日志文件存储文件夹位置
            Printer.println("压缩路径：" + SDPATH);
            File file = new File(SDPATH);
            Collection<File> lists = DirUtil.listFiles(FileUtil.getRootDir(LogConfig.getCtx()) + LogConfig.getBuilder().getCachePath());
            if (lists == null)
                return;
            Printer.println("压缩目标文件start");
            Iterator<File> i = lists.iterator();
            while (i.hasNext()) {
                File fff = i.next();
                Printer.println(fff.getPath());
            }
            Printer.println("压缩目标文件end");
            FileUtil.zipFile(lists, file);
            Printer.println("");
            Printer.println("开始上传文件");
            // The setUrl address is used when given, else the builder's upload url; with neither,
            // nothing is sent.
            String uploadUrl = !TextUtils.isEmpty(url) ? url : LogConfig.getBuilder().getUpLoadUrl();
            if (!TextUtils.isEmpty(uploadUrl)) {
                HttpUtil.postUploadZipFile(uploadUrl, file);
            } else {
                Printer.println(" >>> 日志上传地址为空");
            }
        }
    }

    public static class CrashThread extends Thread {
        @Override
        public void run() {
            String filename = FileUtil.getRootDir(LogConfig.getCtx()) + LogConfig.getBuilder().getCachePath() + File.separator
                    + LogConfig.getBuilder().getPrefix() + LogConfig.getBuilder().getSuffix();//日志文件路径位置
            Printer.println("本地化文件名：" + filename);
            try {
                while (writeThreadLive) {
                    if (!tempQueue.isEmpty()) {
                        FileUtil.recordStringLog(filename, String.valueOf(tempQueue.poll()));
                        sleep(20);
                    } else {
                        // The empty check is repeated under the class lock that addLog and
                        // cacheLog also take, so the flag is cleared only when no line slipped in;
                        // afterwards a cacheLog call sees false and starts a fresh writer for new
                        // lines.
                        synchronized (LogManager.class) {
                            if (tempQueue.isEmpty()) {
                                writeThreadLive = false;
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

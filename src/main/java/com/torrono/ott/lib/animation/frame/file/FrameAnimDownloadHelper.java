/*
 * Keeps one process-wide registry of frame-animation downloads keyed by the MD5 of their URL, all
 * sharing one ThreadPoolProxy. start records a new FrameAnimDownloadTask under that key and starts
 * it writing into the given directory. stop, pause and resume look the task up by the same key,
 * and the -All variants walk the whole map. release stops everything, shuts the pool down and
 * drops the singleton, so a later instance call builds a fresh helper.
 */
package com.torrono.ott.lib.animation.frame.file;

import android.content.Context;
import android.text.TextUtils;

import com.torrono.ott.lib.universal.common.util.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FrameAnimDownloadHelper {

    /**
     * Cleared by release so that the next instance call starts over with a new pool and map.
     */
    private static FrameAnimDownloadHelper INSTANCE;

    /**
     * Created lazily by start or putTaskByTag and set to null by release.
     */
    private HashMap<String, IDownloadTask> mDownloadTasks;
    /**
     * Shared by every task started through this helper; release shuts it down and sets it to null.
     */
    private ThreadPoolProxy mThreadProxy = new ThreadPoolProxy(5, 50);

    private FrameAnimDownloadHelper() {

    }

    public static synchronized FrameAnimDownloadHelper instance() {
        if (INSTANCE == null) {
            INSTANCE = new FrameAnimDownloadHelper();
        }
        return INSTANCE;
    }

    /**
     * Does nothing for a null context or an empty URL. A second start with the same URL replaces
     * the earlier map entry, so stop, pause and resume then reach only the newest task.
     */
    public void start(Context context, String saveDirPath, String downloadUrl, IDownloadCallback callback) {
        if (context == null || TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        if (mDownloadTasks == null) {
            mDownloadTasks = new HashMap<>();
        }
        FrameAnimDownloadTask task = new FrameAnimDownloadTask();
        // The task is stored before it starts, so pause or stop can find it as soon as start
        // returns.
        mDownloadTasks.put(CommonUtil.md5(downloadUrl), task);
        task.setDebug(true);
        task.start(downloadUrl, 0, true, saveDirPath, null, mThreadProxy, callback);
    }

    public void stop(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        String tag = CommonUtil.md5(downloadUrl);
        removeTaskByTag(tag);
    }

    public void stopAll() {
        removeAllTask();
    }

    public void pause(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        String tag = CommonUtil.md5(downloadUrl);
        IDownloadTask task = getTaskByTag(tag);
        if (task != null) {
            task.pause();
        }
    }

    public void pauseAll() {
        if (mDownloadTasks != null) {
            Set<Map.Entry<String, IDownloadTask>> entrySet = mDownloadTasks.entrySet();
            for (Map.Entry<String, IDownloadTask> mapEntry : entrySet) {
                if (mapEntry != null && mapEntry.getValue() != null) {
                    mapEntry.getValue().pause();
                }
            }
        }
    }

    public void resume(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        String tag = CommonUtil.md5(downloadUrl);
        IDownloadTask task = getTaskByTag(tag);
        if (task != null) {
            task.resume();
        }
    }

    public void resumeAll() {
        if (mDownloadTasks != null) {
            Set<Map.Entry<String, IDownloadTask>> entrySet = mDownloadTasks.entrySet();
            for (Map.Entry<String, IDownloadTask> mapEntry : entrySet) {
                if (mapEntry != null && mapEntry.getValue() != null) {
                    mapEntry.getValue().resume();
                }
            }
        }
    }

    /**
     * Tasks are stopped before the pool is shut down, and INSTANCE is cleared last.
     */
    public void release() {
        removeAllTask();
        mDownloadTasks = null;
        if (mThreadProxy != null) {
            mThreadProxy.shutDown();
            mThreadProxy = null;
        }
        INSTANCE = null;
    }

    private IDownloadTask getTaskByTag(String tag) {
        if (mDownloadTasks == null || isEmpty(tag)) {
            return null;
        }
        return mDownloadTasks.get(tag);
    }

    private void putTaskByTag(String tag, IDownloadTask task) {
        if (mDownloadTasks == null) {
            mDownloadTasks = new HashMap<>();
        }
        if (task == null || isEmpty(tag)) {
            return;
        }
        mDownloadTasks.put(tag, task);
    }

    /**
     * The entry is removed and its task stopped together, so the map holds only tasks that were
     * not stopped through this helper.
     */
    private void removeTaskByTag(String tag) {
        if (mDownloadTasks == null || isEmpty(tag)) {
            return;
        }
        IDownloadTask task = mDownloadTasks.remove(tag);
        if (task != null) {
            task.stop();
        }
    }

    /**
     * Removing through the iterator avoids a ConcurrentModificationException while the map is
     * emptied entry by entry.
     */
    private void removeAllTask() {
        if (mDownloadTasks != null) {
            Iterator<Map.Entry<String, IDownloadTask>> iterator = mDownloadTasks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, IDownloadTask> mapEntry = iterator.next();
                if (mapEntry != null && mapEntry.getValue() != null) {
                    mapEntry.getValue().stop();
                }
                iterator.remove();
            }
        }
    }

    private boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

}

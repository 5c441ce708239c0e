/*
 * Keeps one shared download manager that ties each registered adapter to a tag and runs downloads
 * for it. addAdapter stores the adapter under a unique tag. start asks the adapter for its next
 * URL, and doDownload then starts an M3u8DownloadTask or a DownloadTask on the shared thread pool.
 * An InnerCallback bound to the tag passes events to the adapter's callback and pulls the next URL
 * until hasNext is false, then drops the adapter and task. Both maps are guarded by this object's
 * monitor, while task stop, pause and resume calls run after the lock is released.
 */
package com.torrono.tv.lib.core.download;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class M3u8DownloadHelper {

    /**
     * Created lazily by instance(); the static synchronized method makes the null check and
     * creation atomic.
     */
    private static M3u8DownloadHelper INSTANCE;

    /**
     * Tag to adapter; stays null until the first put, and every reader treats null as an empty
     * map.
     */
    private HashMap<String, IDownloadAdapter> mDownloadAdapters;
    /**
     * Tag to the task currently running for it; doDownload replaces any earlier task, so each tag
     * has at most one task.
     */
    private HashMap<String, IDownloadTask> mDownloadTasks;
    private ThreadPoolProxy mThreadProxy;

    private M3u8DownloadHelper() {
        // A single pool, 5 core threads and at most 50, is shared by every task this helper
        // starts; the executor itself is built on first execute.
        this.mThreadProxy = new ThreadPoolProxy(5, 50);
    }

    public synchronized static M3u8DownloadHelper instance() {
        if (INSTANCE == null) {
            INSTANCE = new M3u8DownloadHelper();
        }
        return INSTANCE;
    }

    public synchronized String addAdapter(IDownloadAdapter adapter) {
        if (adapter == null) {
            return null;
        }
        // The tag is the current time in milliseconds as text, moved forward while it is already
        // used by a registered adapter.
        long time = System.currentTimeMillis();
        String tag = time + "";
        // If the tag "1000" is already taken, the next try is "1001", and so on until a free value
        // is found.
        while (mDownloadAdapters != null && mDownloadAdapters.containsKey(tag)) {
            tag = (++time) + "";
        }
        //Add the mapping
        putAdapterByTag(tag, adapter);
        return tag;
    }

    /**
     * Each call consumes one URL from the adapter via getNext; an unregistered tag or an empty URL
     * makes it a no-op.
     */
    public void start(String tag) {
        //First get the adapter corresponding to the tag
        IDownloadAdapter tempAdapter = getAdapterByTag(tag);
        if (tempAdapter == null) {
            return;
        }
        String tempDownloadUrl = tempAdapter.getNext();
        //Download after getting the download address
        if (isEmpty(tempDownloadUrl)) {
            return;
        }
        doDownload(tag, tempAdapter, tempDownloadUrl);
    }

    /**
     * The tag is not checked against the registered adapters; if it was never added, the callbacks
     * find no adapter and no events are forwarded.
     */
    public void start(String tag, IDownloadAdapter adapter, String url) {
        if (adapter == null) {
            return;
        }
        //Download after getting the download address
        if (isEmpty(url)) {
            return;
        }
        doDownload(tag, adapter, url);
    }

    /**
     * Only the task is removed and stopped; the adapter stays registered, so start(tag) can carry
     * on with its next URL.
     */
    public void stop(String tag) {
        removeTaskByTag(tag);
    }

    public void stopAll() {
        removeAllTask();
    }

    public void pause(String tag) {
        IDownloadTask tempTask = getTaskByTag(tag);
        if (tempTask != null) {
            tempTask.pause();
        }
    }

    public void pauseAll() {
        // Iterates a copy, so pause runs without the helper lock and changes to the map during the
        // loop cannot break iteration.
        for (IDownloadTask task : snapshotTasks()) {
            if (task != null) {
                task.pause();
            }
        }
    }

    public void resume(String tag) {
        IDownloadTask tempTask = getTaskByTag(tag);
        if (tempTask != null) {
            tempTask.resume();
        }
    }

    public void resumeAll() {
        for (IDownloadTask task : snapshotTasks()) {
            if (task != null) {
                task.resume();
            }
        }
    }

    /**
     * Copied under the lock so callers get a stable list; an empty list is returned before any
     * task exists.
     */
    private synchronized List<IDownloadTask> snapshotTasks() {
        if (mDownloadTasks == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(mDownloadTasks.values());
    }

    /**
     * Stops the tasks first, then unregisters all adapters; the singleton and its pool remain
     * usable.
     */
    public void release() {
        removeAllTask();
        removeAllAdapter();
    }

    private synchronized IDownloadTask getTaskByTag(String tag) {
        if (mDownloadTasks == null || isEmpty(tag)) {
            return null;
        }
        return mDownloadTasks.get(tag);
    }

    private synchronized void putTaskByTag(String tag, IDownloadTask task) {
        if (mDownloadTasks == null) {
            mDownloadTasks = new HashMap<>();
        }
        if (task == null || isEmpty(tag)) {
            return;
        }
        mDownloadTasks.put(tag, task);
    }

    private void removeTaskByTag(String tag) {
        IDownloadTask task;
        synchronized (this) {
            if (mDownloadTasks == null || isEmpty(tag)) {
                return;
            }
            // The task is taken out under the lock, but stop() is called after the lock is
            // released.
            task = mDownloadTasks.remove(tag);
        }
        if (task != null) {
            task.stop();
        }
    }

    private void removeAllTask() {
        List<IDownloadTask> removed = new ArrayList<>();
        synchronized (this) {
            if (mDownloadTasks != null) {
                // Entries are removed through the iterator while the tasks are collected, so the
                // map is emptied in one pass.
                Iterator<Map.Entry<String, IDownloadTask>> iterator = mDownloadTasks.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, IDownloadTask> entry = iterator.next();
                    if (entry != null && entry.getValue() != null) {
                        removed.add(entry.getValue());
                    }
                    iterator.remove();
                }
            }
        }
        for (IDownloadTask task : removed) {
            task.stop();
        }
    }

    private synchronized IDownloadAdapter getAdapterByTag(String tag) {
        if (mDownloadAdapters == null || isEmpty(tag)) {
            return null;
        }
        return mDownloadAdapters.get(tag);
    }

    private synchronized void putAdapterByTag(String tag, IDownloadAdapter adapter) {
        if (mDownloadAdapters == null) {
            mDownloadAdapters = new HashMap<>();
        }
        if (adapter == null || isEmpty(tag)) {
            return;
        }
        mDownloadAdapters.put(tag, adapter);
    }

    private synchronized void removeAdapterByTag(String tag) {
        if (mDownloadAdapters == null || isEmpty(tag)) {
            return;
        }
        mDownloadAdapters.remove(tag);
    }

    private synchronized void removeAllAdapter() {
        if (mDownloadAdapters != null) {
            Iterator<Map.Entry<String, IDownloadAdapter>> iterator = mDownloadAdapters.entrySet().iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }
    }

    private void doDownload(String tag, IDownloadAdapter adapter, String url) {
        if (isEmpty(tag) || adapter == null || isEmpty(url)) {
            return;
        }
        InnerCallback innerCall = new InnerCallback();
        innerCall.setTag(tag);
        IDownloadTask task = null;
        if (isEmpty(url)) {
            return;
        }
        if (url.contains(".m3u8")) {
            task = new M3u8DownloadTask();
            task.start(url, adapter.getDownloadSpeed(), false, null, null, mThreadProxy, innerCall);
        } else {
            task = new DownloadTask();
            task.start(url, adapter.getDownloadSpeed(), adapter.saveAsFile(), adapter.getSaveDirPath(),
                    null, mThreadProxy, innerCall);
        }
        // Any earlier task under this tag is stopped and replaced by the new one.
        removeTaskByTag(tag);
        putTaskByTag(tag, task);
    }

    /**
     * A new instance is made for each doDownload call and carries only the tag. The adapter is
     * looked up again on every event, so events for a tag whose adapter was removed are ignored.
     */
    private class InnerCallback implements IDownloadCallback {

        private String mTag;

        public void setTag(String tag) {
            this.mTag = tag;
        }

        public String getTag() {
            return this.mTag;
        }

        @Override
        public void onDownloadStart() {
            IDownloadAdapter adapter = getAdapterByTag(getTag());
            if (adapter != null && adapter.getCallback() != null) {
                adapter.getCallback().onDownloadStart();
            }
        }

        @Override
        public void onDownloadLoading(int progress, long curPos, long totalPos) {
            Log.i("GdgdGdjyTaskUtil", "DownloadHelper ： " + progress + " : " + curPos + " : " + totalPos);
            IDownloadAdapter adatper = getAdapterByTag(getTag());
            if (adatper != null && adatper.getCallback() != null) {
                adatper.getCallback().onDownloadLoading(progress, curPos, totalPos);
            }

        }

        @Override
        public void onDownloadFail(int code, String msg) {
            IDownloadAdapter adatper = getAdapterByTag(getTag());

            // All forwarding and chaining depend on the adapter having a callback. A failed URL
            // does not end the queue: if the second of three URLs fails, the third is still
            // downloaded.
            if (adatper != null && adatper.getCallback() != null) {
                //call back error message
                if (adatper.getCallback() != null) {
                    adatper.getCallback().onDownloadFail(code, msg);
                }
                //Download the next one
                if (!adatper.hasNext()) {
                    //remove adaptor
                    removeAdapterByTag(getTag());
                    // With no URLs left, both the adapter and the task are dropped, so later
                    // start(tag) calls do nothing.
                    removeTaskByTag(getTag());
                    return;
                }
                // An empty next URL ends the chain for now, while the adapter and task stay
                // registered.
                String tempDownloadUrl = adatper.getNext();
                //Download after getting the download address
                if (isEmpty(tempDownloadUrl)) {
                    return;
                }
                doDownload(getTag(), adatper, tempDownloadUrl);
            }
        }

        @Override
        public void onDownloadSucceed(String filePath) {
            IDownloadAdapter adatper = getAdapterByTag(getTag());
            // Success follows the same chaining as failure: forward the event, then download the
            // adapter's next URL or unregister the tag.
            if (adatper != null && adatper.getCallback() != null) {
                //call back success
                if (adatper.getCallback() != null) {
                    adatper.getCallback().onDownloadSucceed(filePath);
                }
                //continue download
                if (!adatper.hasNext()) {
                    //remove adaptor
                    removeAdapterByTag(getTag());
                    removeTaskByTag(getTag());
                    return;
                }
                String tempDownloadUrl = adatper.getNext();
                //Download after getting the download address
                if (isEmpty(tempDownloadUrl)) {
                    return;
                }
                doDownload(getTag(), adatper, tempDownloadUrl);
            }
        }
    }

    /**
     * Only null and "" count as empty; a string of spaces does not.
     */
    private boolean isEmpty(String str) {
        if (str == null || "".equals(str)) {
            return true;
        }
        return false;
    }
}

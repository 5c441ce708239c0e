/*
 * Keeps one process-wide list of activities in the order they were added, so callers can finish
 * one by class, finish them all, or look up the most recent. The list is created on the first add;
 * until then queries return 0 or null and removals do nothing. Entries stay, as strong references,
 * until remove, finishActivityByName or clear takes them out.
 */
package com.torrono.ott.lib.log.utils;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TvActivityManager {
    private List<Activity> mList;

    private static TvActivityManager mInstance;

    private TvActivityManager() {
    }

    /**
     * Double-checked creation: the lock is taken only while mInstance is still null.
     */
    public static TvActivityManager getInstance() {
        if (mInstance == null) {
            synchronized (TvActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new TvActivityManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加
     */
    public void add(Activity activity) {
        if (activity == null) {
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Duplicates are not checked, so adding the same activity twice stores it twice, and
        // remove takes out only the first copy.
        mList.add(activity);
    }

    /**
     * 移除
     */
    public void remove(Activity activity) {
        if (activity == null) {
            return;
        }
        if (mList == null) {
            return;
        }
        mList.remove(activity);
    }

    /**
     * 通过类名删除
     *
     * @param className 要结束的Activity类
     */
    public void finishActivityByName(Class className) {  //指定类名
        if (mList == null) {
            return;
        }
        Activity activity = null;
        for (Activity it : mList) {
            // Compares exact classes, so subclasses do not match, and only the earliest-added
            // matching instance is finished.
            if (it.getClass() == className) {
                activity = it;
                break;
            }
        }
        if (activity != null) {
            // Taken off the list before finish() is called, so it no longer counts in size() or
            // getTopActivity().
            remove(activity);
            activity.finish();
            Log.i("TAG", "finishActivityByName: success");
        }
    }

    /**
     * 清除所有activity
     */
    public void clear() {
        if (mList == null) {
            return;
        }
        Iterator<Activity> iterator = mList.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            iterator.remove();  // 通过迭代器删除，避免 ConcurrentModificationException
            // Null entries and activities already finishing are dropped from the list without
            // calling finish() again.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        mList.clear();
    }

    /**
     * @return Activity 数量
     */
    public int size() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    /**
     * 根据索引获取 Activity
     *
     * @param index 索引
     * @return 对应的 Activity，越界时为 null
     */
    public Activity get(int index) {
        if (mList == null) {
            return null;
        }
        // Only the upper bound is checked; an index equal to or past the size returns null.
        if (index >= mList.size()) {
            return null;
        } else {
            return mList.get(index);
        }
    }

    /**
     * 获取到当前最向上的 activity
     *
     * @return 最后添加的 Activity，没有时为 null
     */
    public Activity getTopActivity() {
        if (mList == null || mList.isEmpty()) {
            return null;
        }
        // The last-added activity counts as top, e.g. after adding A then B, B is returned; this
        // follows insertion order, not which activity is on screen.
        return mList.get(mList.size() - 1);
    }

}

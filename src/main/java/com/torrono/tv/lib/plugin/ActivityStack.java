/*
 * Keeps at most one activity in a one-slot array that is allocated on first push. push replaces
 * the held activity, and pop finishes it unless it is already finishing, then clears the slot.
 */
package com.torrono.tv.lib.plugin;

import android.app.Activity;

public class ActivityStack {

    private Activity[] mStack = null;

    private static ActivityStack mInstance;

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        if (mInstance == null) {
            synchronized (ActivityStack.class) {
                if (mInstance == null) {
                    mInstance = new ActivityStack();
                }
            }
        }
        return mInstance;
    }

    public void push(Activity activity) {
        if (mStack == null) {
            mStack = new Activity[1];
        }
        // A second push overwrites the first activity without finishing it.
        mStack[0] = activity;
    }

    public void pop() {

        if (mStack != null && mStack[0] != null) {

            if (!mStack[0].isFinishing()) {
                mStack[0].finish();
            }

            mStack[0] = null;
        }

    }

}

package com.huawei.hwid.openapi.quicklogin.looper;

import android.os.Looper;

import com.huawei.hwid.openapi.quicklogin.QuickLoginContext;

class LooperThread implements Runnable {
    private QuickLoginContext owner;

    public LooperThread(QuickLoginContext context) {
        owner = context;
    }

    /**
     * Prepares a looper on this thread, creates the handler on it and runs the message loop.
     */
    @Override
    public void run() {
        Looper.prepare();
        new QuickLoginHandler(owner);
        Looper.loop();
    }
}

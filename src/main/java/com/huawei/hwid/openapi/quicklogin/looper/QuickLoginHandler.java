/*
 * Drives the quick-login steps as a message handler: each message code either starts the login
 * helper, sends a request and advances the context, reposts the send step, or stops everything.
 * Building a handler registers it with the shared context through setHandler, so the context
 * reaches it from there. The start method builds one on the caller's looper, or hands the job to a
 * LooperThread that prepares a looper first.
 */
package com.huawei.hwid.openapi.quicklogin.looper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hwid.openapi.quicklogin.QuickLoginContext;
import com.huawei.hwid.openapi.quicklogin.webpage.LoginHelper;

public class QuickLoginHandler extends Handler {
    private LoginHelper loginHelper;

    private QuickLoginContext context;

    /**
     * The no-argument Handler constructor binds to the looper of the thread running this
     * constructor, so this must run after Looper.prepare().
     */
    protected QuickLoginHandler(QuickLoginContext context) {
        this.context = context;
        loginHelper = context.getLoginHelper();
        context.setHandler(this);
    }

    /**
     * Creates the handler on the current thread's looper, or on a new looper thread if the
     * current thread has none.
     *
     * @param quickLoginContext QuickLoginContext
     */
    public static void start(QuickLoginContext quickLoginContext) {
        // A thread with no looper cannot host a Handler, so a new thread is started to prepare one
        // and build the handler there.
        if (Looper.myLooper() == null) {
            new Thread(new LooperThread(quickLoginContext)).start();
        } else {
            new QuickLoginHandler(quickLoginContext);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 21:
                loginHelper.start(this);
                break;
            case 20:
                loginHelper.sendRequest(this);
                context.nextStep();
                break;
            // Codes 24 and 22 do no work themselves. They queue code 20, so the request is sent on
            // a later pass of the loop.
            case 24:
            case 22:
                this.sendEmptyMessage(20);
                break;
            case 23:
                context.nextStep();
                break;
            // Stops the helper and reports result 37, then removes pending 23 and 22 messages so
            // that queued steps cannot advance the context after the result.
            case 9999:
                loginHelper.stop();
                context.onResult(37);
                removeMessages(23);
                removeMessages(22);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}

/*
 * Runs JavaScript in a web view on behalf of an activity-bound helper: code gets the "javascript:"
 * scheme if missing and is handed to the view's loadUrl, either directly or after being posted to
 * the activity's UI thread.
 */
package com.torrono.ott.mcsj;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.analytics.LogUtil;

import ott.torrono.ott.lib.web.interfaces.IWebView;

public class BaseInteractor {
    protected Activity mActivity;
    protected IWebView mWebView;
    protected String TAG = getClass().getSimpleName();

    public BaseInteractor(Activity activity, IWebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    protected boolean executeJs(String jsCode) {
        if (mWebView == null) {
            LogUtil.e(TAG, "execute: mWebView is null");
            return false;
        }
        return execute(mWebView, jsCode);
    }

    public boolean execute(IWebView webView, String jsCode) {
        if (webView != null && !TextUtils.isEmpty(jsCode)) {
            // Code that already carries the scheme is left as is, so "javascript:f()" and "f()"
            // load the same URL.
            if (!jsCode.startsWith("javascript:")) {
                jsCode = "javascript:" + jsCode;
            }
            Log.i("wtf","--js Code--"+jsCode);
            webView.loadUrl(jsCode);
            return true;
        }

        return false;
    }

    protected void executeJsOnMainThread(final String js) {
        // If mActivity is null, runOnUiThread logs and drops the task, so no script runs and the
        // caller gets no signal.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                executeJs(js);
            }
        });

    }

    private void runOnUiThread(Runnable r) {
        if (mActivity == null) {
            LogUtil.e(TAG, "runOnUiThread: mActivity is null ");
            return;
        }
        mActivity.runOnUiThread(r);
    }

}

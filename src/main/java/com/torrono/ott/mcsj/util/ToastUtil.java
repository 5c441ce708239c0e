/*
 * Shows a full-screen custom toast through a single shared instance. Each call is posted to the
 * main looper, so mToast is only created, shown and cancelled on the main thread. A new message
 * first cancels the toast that is showing, which keeps at most one visible.
 */
package com.torrono.ott.mcsj.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.torrono.ott.mcsj.DWXQApplication;
import com.torrono.ott.mcsj.R;

public class ToastUtil {

    /**
     * Created eagerly when the class loads, which also creates the main-thread Handler.
     */
    private static ToastUtil INSTANCE = new ToastUtil();

    private Handler mHandler;
    /**
     * Only touched inside runnables posted to mHandler, which keeps it confined to the main
     * thread.
     */
    private Toast mToast;

    private ToastUtil() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void showToast(CharSequence msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(int strId) {
        showToast(DWXQApplication.getContext().getString(strId), Toast.LENGTH_SHORT);
    }

    /**
     * Safe to call from any thread; the work runs later on the main thread, in posting order.
     */
    public void showToast(final CharSequence msg, final int duration) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cancel comes before the empty check, so an empty message just dismisses the
                // current toast.
                if (null != mToast) {
                    mToast.cancel();
                    mToast = null;
                }

                if (TextUtils.isEmpty(msg)) {
                    // 没有提示消息的话不显示
                    return;
                }

                Context context = DWXQApplication.getContext();

                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);

                View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
                // The container is sized to the full display in pixels and the toast gravity is
                // FILL, so the layout covers the whole screen.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(outMetrics.widthPixels, outMetrics.heightPixels);
                view.findViewById(R.id.toast_container).setLayoutParams(params);
                TextView tv = view.findViewById(R.id.tv);
                tv.setText(msg);

                mToast = new Toast(context);
                mToast.setView(view);
                mToast.setDuration(duration);
                mToast.setGravity(Gravity.FILL, 0, 0);
                mToast.show();
            }
        });
    }

    /**
     * Posted like showToast, so it dismisses only toasts whose show has already run on the main
     * thread.
     */
    public void cancelToast() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mToast) {
                    mToast.cancel();
                    mToast = null;
                }
            }
        });
    }

}

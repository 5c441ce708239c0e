package com.torrono.tv.lib.plugin.hook.am;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.torrono.tv.lib.plugin.handler.IHandler;
import com.torrono.tv.lib.plugin.handler.am.ActivityManagerCallbackHandlerApi22;
import com.torrono.tv.lib.plugin.handler.am.ActivityManagerCallbackHandlerApi28;
import com.torrono.tv.lib.plugin.handler.am.ActivityManagerCallbackHandlerApi31;
import com.torrono.tv.lib.plugin.handler.am.ActivityManagerCallbackHandlerApi33;
import com.torrono.tv.lib.plugin.handler.am.ActivityManagerCallbackHandlerDefault;
import com.torrono.tv.lib.plugin.hook.IHook;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

/**
 * 给ActivityThread.mH设置Handler.Callback，启动消息先交给ActivityManagerCallbackHandler，
 * 返回false时仍由mH处理
 */
public class ActivityManagerCallbackHookCompat implements IHook, Handler.Callback {
    private static final String TAG = "ActivityManagerCallbackHookCompat";

    private Context mContext;
    private Object mActivityThread;

    public ActivityManagerCallbackHookCompat(Context context) {
        mContext = context;
    }

    public static ActivityManagerCallbackHookCompat newInstance(Context context) {
        return new ActivityManagerCallbackHookCompat(context);
    }

    @Override
    public void doHook() {
        Class<?> activityThreadClass = ReflectionUtils.getClass("android.app.ActivityThread");
        mActivityThread = ReflectionUtils.invokeMethod(activityThreadClass, "currentActivityThread", null, new Class[0], new Object[0]);
        Handler mH = (Handler) ReflectionUtils.getField(activityThreadClass, "mH", mActivityThread);
        if (mH == null) {
            Logger.e(TAG, "no mH");
            return;
        }
        ReflectionUtils.setField(Handler.class, "mCallback", mH, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        IHandler handler;
        if (Build.VERSION.SDK_INT >= 33) {
            handler = ActivityManagerCallbackHandlerApi33.newInstance(mContext);
        } else if (Build.VERSION.SDK_INT >= 31) {
            handler = ActivityManagerCallbackHandlerApi31.newInstance(mContext);
        } else if (Build.VERSION.SDK_INT >= 28) {
            handler = ActivityManagerCallbackHandlerApi28.newInstance(mContext);
        } else if (Build.VERSION.SDK_INT >= 22) {
            handler = ActivityManagerCallbackHandlerApi22.newInstance(mContext);
        } else {
            handler = ActivityManagerCallbackHandlerDefault.newInstance(mContext);
        }
        try {
            Object handled = handler.handle(null, null, new Object[]{msg}, mActivityThread);
            return Boolean.TRUE.equals(handled);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}

package com.torrono.tv.lib.plugin.hook.instrumentation;

import android.app.Instrumentation;
import android.content.Context;

import com.torrono.tv.lib.plugin.hook.IHook;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

/**
 * Replaces the Instrumentation held in the process's ActivityThread with an
 * InstrumentationDefault, so lifecycle calls made through that field afterwards go to it.
 */
public class InstrumentationCompat implements IHook {

    private Instrumentation mInstrumentation;

    public InstrumentationCompat(Context mContext) {
        this.mInstrumentation = InstrumentationDefault.newInstance(mContext);
    }

    public static InstrumentationCompat newInstance(Context mContext) {
        return new InstrumentationCompat(mContext);
    }

    @Override
    public void doHook() {
        // 获取ActivityThread.java中的currentActivityThread()方法的返回值，即ActivityThread对象
        Class<?> activityThreadClass = ReflectionUtils.getClass(
                "android.app.ActivityThread");
        // currentActivityThread is static, hence the null target.
        Object activityThread = ReflectionUtils.invokeMethod(activityThreadClass,
                "currentActivityThread", null, new Class[]{},
                new Object[]{});

        ReflectionUtils.setField(activityThreadClass,
                "mInstrumentation", activityThread,
                mInstrumentation);
    }
}

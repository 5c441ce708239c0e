package com.torrono.tv.lib.plugin.hook.instrumentation;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

import java.util.ArrayList;

/**
 * Besides calling through to the framework, this reports lifecycle steps as PLUGIN_LIFE_CIRCLE
 * broadcasts carrying lifeCircle, packageName and className, and talks to the provider at
 * ProcessCache.URI.
 */
public class InstrumentationDefault extends Instrumentation {

    private static final String TAG = "Instrumentation";

    protected Context mContext;

    public InstrumentationDefault(Context mContext) {
        this.mContext = mContext;
    }

    public static InstrumentationDefault newInstance(Context mContext) {
        return new InstrumentationDefault(mContext);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return super.newActivity(cl, className, intent);
    }

    @Override
    public Application newApplication(ClassLoader cl, String className, Context context)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return super.newApplication(cl, className, context);
    }

    @Override
    public void callApplicationOnCreate(
            Application app) {
        // super runs first, so the application's own onCreate has finished before its receivers
        // are looked up and registered.
        super.callApplicationOnCreate(app);

        //app create
        Bundle param = new Bundle();
        param.putString("packageName", app.getPackageName());
        // Asks the provider for this package's receiver list; a null result, or one without
        // receiverList, skips registration below.
        Bundle result = app.getApplicationContext().getContentResolver()
                .call(Uri.parse(ProcessCache.URI),
                        "getReceiverList", null, param);

        Logger.e(TAG, "callApplicationOnCreate:" + app.getApplicationInfo().className);
        Intent intent = new Intent("com.torrono.action.PLUGIN_LIFE_CIRCLE");
        intent.putExtra("lifeCircle", "onApplicationCreate");
        intent.putExtra("packageName", app.getApplicationInfo().packageName);
        intent.putExtra("className", app.getApplicationInfo().className);

        mContext.sendBroadcast(intent);

        //register receiver
        if (result != null && result.containsKey("receiverList")) {
            ArrayList<ResolveInfo> receiverList = result.getParcelableArrayList("receiverList");

            for (ResolveInfo receiver : receiverList) {
                try {
                    // Each receiver class is loaded through the application's class loader and
                    // needs an accessible no-argument constructor; a failure is printed and the
                    // loop moves on to the next receiver.
                    BroadcastReceiver bReceiver = (BroadcastReceiver) app.getClassLoader()
                            .loadClass(receiver.activityInfo.name)
                            .newInstance();
                    if (bReceiver != null) {
                        // Receivers without an intent filter are instantiated but never
                        // registered.
                        if (receiver.filter != null) {
                            // Registered against mContext rather than the plugin application.
                            mContext.registerReceiver(bReceiver, receiver.filter);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * New intents are only logged, with no broadcast.
     */
    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        super.callActivityOnNewIntent(activity, intent);
        Logger.e(TAG, "callActivityOnNewIntent:" + activity.getComponentName().getClassName());
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        super.callActivityOnUserLeaving(activity);

        Logger.e(TAG,
                "callActivityOnUserLeaving:" + activity.getComponentName().getClassName());

        Intent intent = new Intent("com.torrono.action.PLUGIN_LIFE_CIRCLE");
        intent.putExtra("lifeCircle", "onUserLeaving");
        intent.putExtra("packageName", activity.getComponentName().getPackageName());
        intent.putExtra("className", activity.getComponentName().getClassName());

        mContext.sendBroadcast(intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity,
            Bundle icicle, PersistableBundle persistentState) {

        // This variant only calls through and logs; none of the package-name rewriting or
        // broadcasting of the two-argument form happens here.
        super.callActivityOnCreate(activity, icicle, persistentState);

        Logger.e(TAG, "callActivityOnCreate activity:" + activity);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {

        Logger.e(TAG, "callActivityOnCreate activity:" + activity);

        // Before onCreate runs, both content resolvers are set to report mContext's package name.
        ReflectionUtils.setField(ContentResolver.class, "mPackageName",
                activity.getContentResolver(), mContext.getPackageName());

        ReflectionUtils.setField(ContentResolver.class, "mPackageName",
                activity.getApplicationContext()
                        .getContentResolver(), mContext.getPackageName());

        Class<?> contextImplClass = ReflectionUtils.getClass("android.app.ContextImpl");

        // Exact class match: mOpPackageName is written only when the base context is ContextImpl
        // itself, not a subclass or wrapper.
        if (activity.getBaseContext().getClass() == contextImplClass) {

            ReflectionUtils.setField(contextImplClass, "mOpPackageName",
                    activity.getBaseContext(),
                    mContext.getPackageName());
        }

        // No class check here; the application's base context is written unconditionally.
        ReflectionUtils.setField(contextImplClass, "mOpPackageName",
                activity.getApplication().getBaseContext(),
                mContext.getPackageName());

        // super, which calls the activity's onCreate, runs only after the package names are
        // rewritten.
        super.callActivityOnCreate(activity, icicle);

        Intent intent = new Intent("com.torrono.action.PLUGIN_LIFE_CIRCLE");
        intent.putExtra("lifeCircle", "onActivityCreate");
        intent.putExtra("packageName", activity.getComponentName().getPackageName());
        intent.putExtra("className", activity.getComponentName().getClassName());

        mContext.sendBroadcast(intent);
    }

    /**
     * Returns null when the provider gives no result or no componentName entry.
     */
    protected ComponentName selectKeepAliveService() {
        Uri uri = Uri.parse(ProcessCache.URI);
        Bundle result = mContext.getContentResolver()
                .call(uri,
                        "selectKeepAliveService", null, null);
        if (result != null && result.containsKey("componentName")) {
            return result.getParcelable("componentName");
        }

        return null;
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        Logger.e(TAG, "callActivityOnResume activity:" + activity);
        // Resume, pause, stop and destroy all call super before broadcasting, so the broadcast
        // follows the activity's own callback.
        super.callActivityOnResume(activity);

        Intent intent = new Intent("com.torrono.action.PLUGIN_LIFE_CIRCLE");
        intent.putExtra("lifeCircle", "onActivityResume");
        intent.putExtra("packageName", activity.getComponentName().getPackageName());
        intent.putExtra("className", activity.getComponentName().getClassName());

        mContext.sendBroadcast(intent);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        Logger.e(TAG, "callActivityOnPause activity:" + activity);

        super.callActivityOnPause(activity);

        Intent intent = new Intent("com.torrono.action.PLUGIN_LIFE_CIRCLE");
        intent.putExtra("lifeCircle", "onActivityPause");
        intent.putExtra("packageName", activity.getComponentName().getPackageName());
        intent.putExtra("className", activity.getComponentName().getClassName());

        mContext.sendBroadcast(intent);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        Logger.e(TAG, "callActivityOnStop activity:" + activity);
        super.callActivityOnStop(activity);

        Intent intent = new Intent("com.torrono.action.PLUGIN_LIFE_CIRCLE");
        intent.putExtra("lifeCircle", "onActivityStop");
        intent.putExtra("packageName", activity.getComponentName().getPackageName());
        intent.putExtra("className", activity.getComponentName().getClassName());

        mContext.sendBroadcast(intent);
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        super.finish(resultCode, results);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        Logger.e(TAG, "callActivityOnDestroy activity:" + activity);
        super.callActivityOnDestroy(activity);

        Intent intent = new Intent("com.torrono.action.PLUGIN_LIFE_CIRCLE");
        intent.putExtra("lifeCircle", "onActivityDestroy");
        intent.putExtra("packageName", activity.getComponentName().getPackageName());
        intent.putExtra("className", activity.getComponentName().getClassName());

        mContext.sendBroadcast(intent);

        ComponentName cn = activity.getComponentName();

        // The provider is told which component was destroyed only after the broadcast has been
        // sent.
        Bundle param = new Bundle();
        param.putParcelable("component", cn);

        if (mContext != null) {
            mContext.getContentResolver()
                    .call(Uri.parse(ProcessCache.URI),
                            "callActivityOnDestroy", null, param);
        }
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        // Returning false leaves exceptions from lifecycle calls to the framework's normal
        // handling instead of ignoring them.
        return false;
    }
}

package com.torrono.tv.lib.plugin.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.app.Application;
import android.app.servertransaction.ClientTransaction;
import android.app.servertransaction.NewIntentItem;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ServiceManager;
import android.os.Process;

import com.android.internal.content.ReferrerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

/**
 * The standalone start: PluginManager.run() puts in the host hooks in the main process and the full
 * set in a plugin process. Robolectric has no activity manager services, so those hooks stay out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginManagerTest {

    @Test
    public void mainProcessGetsHostHooks() {
        Application app = RuntimeEnvironment.getApplication();
        PluginManager.get().context(app).run();

        Object pm = ReflectionHelpers.getStaticField(ActivityThread.class, "sPackageManager");
        assertTrue(Proxy.isProxyClass(pm.getClass()));
    }

    @Test
    public void pluginProcessGetsServiceHooks() throws Exception {
        runInPluginProcess();

        IBinder audio = serviceCache().get(Context.AUDIO_SERVICE);
        assertTrue(Proxy.isProxyClass(audio.queryLocalInterface("android.media.IAudioService").getClass()));
        assertTrue(serviceCache().containsKey(Context.WIFI_SERVICE));
    }

    /** A new intent that carries no plugin intent, such as one for a host activity, goes on to the activity thread. */
    @Test
    public void theActivityThreadHookHandsOnANewIntentWithoutAPluginIntent() {
        runInPluginProcess();
        Handler mH = ReflectionHelpers.getField(ActivityThread.currentActivityThread(), "mH");
        Handler.Callback hook = ReflectionHelpers.getField(mH, "mCallback");
        ClientTransaction transaction = ClientTransaction.obtain(null);
        transaction.addTransactionItem(NewIntentItem.obtain(new Binder(),
                Collections.singletonList(new ReferrerIntent(new Intent("com.example.OPEN"), "com.example")), true));
        assertFalse(hook.handleMessage(Message.obtain(mH, 159, transaction)));
    }

    private static void runInPluginProcess() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":p1", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        ActivityThread thread = ActivityThread.currentActivityThread();
        Instrumentation robolectric = thread.getInstrumentation();
        PluginManager.get().context(app).run();
        // Robolectric finishes the test through its own instrumentation.
        ReflectionHelpers.setField(thread, "mInstrumentation", robolectric);
    }

    private static Map<String, IBinder> serviceCache() {
        return ReflectionHelpers.getStaticField(ServiceManager.class, "sCache");
    }
}

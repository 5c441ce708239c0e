package com.torrono.tv.lib.plugin.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.app.Application;
import android.content.Context;
import android.os.IBinder;
import android.os.ServiceManager;
import android.os.Process;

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
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":p1", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        ActivityThread thread = ActivityThread.currentActivityThread();
        Instrumentation robolectric = thread.getInstrumentation();
        PluginManager.get().context(app).run();
        // Robolectric finishes the test through its own instrumentation.
        ReflectionHelpers.setField(thread, "mInstrumentation", robolectric);

        IBinder audio = serviceCache().get(Context.AUDIO_SERVICE);
        assertTrue(Proxy.isProxyClass(audio.queryLocalInterface("android.media.IAudioService").getClass()));
        assertTrue(serviceCache().containsKey(Context.WIFI_SERVICE));
    }

    private static Map<String, IBinder> serviceCache() {
        return ReflectionHelpers.getStaticField(ServiceManager.class, "sCache");
    }
}

package com.sdk.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The billing SDK starts its plugin services through ProxyServicePlusA, naming the class in "extra.class". */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProxyServicePlusATest {

    /** A plugin service as the SDK's class loader would hand it over. */
    public static class PluginService extends Service {
        static String started;
        static Service host;
        static boolean created;

        public void onCreate() { created = true; }

        void setService(Service service, String dexPath) { host = service; }
        public int onStartCommand(Intent intent, int flags, int startId) { started = intent.getStringExtra("order"); return START_REDELIVER_INTENT; }
        public IBinder onBind(Intent intent) { return null; }
    }

    @Test
    public void passesTheStartOnToThePluginService() {
        ProxyServicePlusA.mClassLoader = PluginService.class.getClassLoader();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProxyServicePlusA.class)
                .putExtra("extra.class", PluginService.class.getName()).putExtra("order", "T100");
        ProxyServicePlusA proxy = Robolectric.buildService(ProxyServicePlusA.class, intent).create().get();

        assertEquals(Service.START_REDELIVER_INTENT, proxy.onStartCommand(intent, 0, 1));
        assertEquals("T100", PluginService.started);
        assertEquals(proxy, PluginService.host);
    }

    @Test
    public void createsThePluginServiceItLoads() {
        ProxyServicePlusA.mClassLoader = PluginService.class.getClassLoader();
        PluginService.created = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProxyServicePlusA.class)
                .putExtra("extra.class", PluginService.class.getName());
        ProxyServicePlusA proxy = Robolectric.buildService(ProxyServicePlusA.class, intent).create().get();
        proxy.onStartCommand(intent, 0, 1);

        assertTrue(PluginService.created);
    }

    @Test
    public void aRestartWithoutIntentLoadsNothing() {
        ProxyServicePlusA proxy = Robolectric.buildService(ProxyServicePlusA.class).create().get();

        assertEquals(Service.START_NOT_STICKY, proxy.onStartCommand(null, 0, 1));
    }
}

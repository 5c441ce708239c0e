package com.torrono.tv.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.ParceledListSlice;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;

import com.torrono.lib.app.utils.PluginUtil;
import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.manager.PluginManager;
import com.torrono.tv.lib.plugin.manager.PluginProcessManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The host plugin provider at content://com.torrono.ott.mcsj, reached through PluginUtil as the
 * page's plugin calls reach it, with a small plugin APK that aapt builds here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginContentProviderTest {
    private static final String PLUGIN = "com.example.plugin";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private String apk;

    @Before
    public void buildPlugin() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ProcessCache.PLUGIN_PROCESSES.clear();
        ProcessCache.RUNNING_PROCESSES_MAPPING.clear();
        File manifest = tmp.newFile("AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + PLUGIN + "\" android:versionCode=\"3\" android:versionName=\"1.3\"><application>"
                + "<activity android:name=\".Main\"><intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
                + "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity>"
                + "<service android:name=\".Work\"/><receiver android:name=\".Hello\"><intent-filter><action android:name=\"hello\"/></intent-filter></receiver>"
                + "<provider android:name=\".Data\" android:authorities=\"" + PLUGIN + ".data\"/></application></manifest>").getBytes(StandardCharsets.UTF_8));
        apk = new File(tmp.getRoot(), "plugin.apk").getPath();
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk).inheritIO().start();
        assertEquals(0, aapt.waitFor());
    }

    @Test
    public void installLookupUninstall() {
        assertFalse(PluginUtil.checkIfPluginInstalled(app, PLUGIN));
        assertEquals(PluginUtil.INSTALL_SUCCEEDED, PluginUtil.installPlugin(app, apk, PLUGIN));
        assertTrue(PluginUtil.checkIfPluginInstalled(app, PLUGIN));
        File installed = new File(PluginUtil.getPluginApkPath(app, PLUGIN));
        assertTrue(installed.exists());
        assertTrue(installed.getPath().startsWith(PluginUtil.getPluginDir(app)));

        PluginUtil.uninstallPlugin(app, PLUGIN);
        assertFalse(installed.exists());
        assertFalse(PluginUtil.checkIfPluginInstalled(app, PLUGIN));
    }

    @Test
    public void brokenApkIsRefused() throws Exception {
        File junk = tmp.newFile("junk.apk");
        Files.write(junk.toPath(), new byte[]{1, 2, 3});
        assertTrue(PluginUtil.installPlugin(app, junk.getPath(), PLUGIN) != PluginUtil.INSTALL_SUCCEEDED);
        assertFalse(PluginUtil.checkIfPluginInstalled(app, PLUGIN));
    }

    /** Installs the plugin once the host's puppet processes are collected. */
    private void installWithPuppets() throws InterruptedException {
        PluginProcessManager.preload(app);
        for (int i = 0; i < 100 && !ProcessCache.PREPARED; i++) Thread.sleep(50);
        PluginUtil.installPlugin(app, apk, PLUGIN);
    }

    @Test
    public void pluginActivityGetsPuppetInPluginProcess() throws Exception {
        installWithPuppets();

        Uri uri = Uri.parse(PluginUtil.URI);
        Bundle param = new Bundle();
        param.putParcelable("intent", new Intent().setComponent(new ComponentName(PLUGIN, PLUGIN + ".Main")));
        ActivityInfo info = app.getContentResolver().call(uri, "checkIfPluginActivity", null, param).getParcelable("activityInfo");
        assertNotNull(info);

        param.clear();
        param.putParcelable("activityInfo", info);
        ComponentName puppet = app.getContentResolver().call(uri, "selectPuppetActivity", null, param).getParcelable("component");
        assertEquals(app.getPackageName(), puppet.getPackageName());
        assertEquals(PLUGIN, ProcessCache.RUNNING_PROCESSES_MAPPING.values().iterator().next());
        param.clear();
        param.putString("processName", ProcessCache.RUNNING_PROCESSES_MAPPING.keySet().iterator().next());
        assertEquals(PLUGIN, app.getContentResolver().call(uri, "getPluginPackageName", null, param).getString("packageName"));

        param.clear();
        param.putString("packageName", PLUGIN);
        app.getContentResolver().call(uri, "retrieve", null, param);
        assertTrue(ProcessCache.RUNNING_PROCESSES_MAPPING.isEmpty());
    }

    /** The package manager hook that PluginManager.run puts in answers the launcher query, package, activity and application lookups. */
    @Test
    public void hookedPackageManagerAnswersForAnInstalledPlugin() throws Exception {
        PluginUtil.installPlugin(app, apk, PLUGIN);
        PluginManager.get().context(app).run();
        IPackageManager pm = ReflectionHelpers.getStaticField(ActivityThread.class, "sPackageManager");
        // Robolectric's IPackageManager answers no queries; a box's finds no activity in a package it never installed.
        Object system = ReflectionHelpers.getField(Proxy.getInvocationHandler(pm), "mRawObj");
        ReflectionHelpers.setField(Proxy.getInvocationHandler(pm), "mRawObj", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IPackageManager.class}, (proxy, method, args) -> "queryIntentActivities".equals(method.getName())
                        ? new ParceledListSlice<>(new ArrayList<ResolveInfo>()) : method.invoke(system, args)));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PLUGIN);
        assertEquals(PLUGIN + ".Main", ((ResolveInfo) pm.queryIntentActivities(launcher, null, 0, 0).getList().get(0)).activityInfo.name);
        assertTrue(pm.queryIntentActivities(launcher.setPackage("com.example.other"), null, 0, 0).getList().isEmpty());
        PackageInfo info = pm.getPackageInfo(PLUGIN, 0, 0);
        assertEquals("1.3", info.versionName);
        assertEquals(3, info.versionCode);
        assertEquals(PLUGIN, pm.getActivityInfo(new ComponentName(PLUGIN, PLUGIN + ".Main"), 0, 0).packageName);
        assertEquals(PLUGIN, pm.getApplicationInfo(PLUGIN, 0, 0).packageName);
    }

    @Test
    public void pluginServiceReceiverAndProviderAnswerFromTheProvider() throws Exception {
        installWithPuppets();

        Uri uri = Uri.parse(PluginUtil.URI);
        Bundle param = new Bundle();
        param.putParcelable("component", new ComponentName(PLUGIN, PLUGIN + ".Work"));
        param.putString("packageName", PLUGIN);
        param.putString("authorities", PLUGIN + ".data");
        assertEquals(PLUGIN + ".Work", app.getContentResolver().call(uri, "resolveServiceInfo", null, param).<ServiceInfo>getParcelable("serviceInfo").name);
        ArrayList<ResolveInfo> receivers = app.getContentResolver().call(uri, "getReceiverList", null, param).getParcelableArrayList("receiverList");
        assertTrue(receivers.get(0).filter.hasAction("hello"));
        assertEquals(PLUGIN + ".Data", app.getContentResolver().call(uri, "resolveProviderInfo", null, param).<ProviderInfo>getParcelable("providerInfo").name);
        assertEquals(app.getPackageName() + ".receptionist0", app.getContentResolver().call(uri, "selectPuppetProviderAuthority", null, null).getString("authority"));
        param.putString("authorities", "com.example.other");
        assertNull(app.getContentResolver().call(uri, "resolveProviderInfo", null, param));
    }
}

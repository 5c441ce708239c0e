package com.torrono.tv.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import com.torrono.lib.app.utils.PluginUtil;
import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.manager.PluginProcessManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
                + " package=\"" + PLUGIN + "\" android:versionCode=\"3\"><application>"
                + "<activity android:name=\".Main\"><intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
                + "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity>"
                + "</application></manifest>").getBytes(StandardCharsets.UTF_8));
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

    @Test
    public void pluginActivityGetsPuppetInPluginProcess() throws Exception {
        PluginProcessManager.preload(app);
        for (int i = 0; i < 100 && !ProcessCache.PREPARED; i++) Thread.sleep(50);
        PluginUtil.installPlugin(app, apk, PLUGIN);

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
        param.putString("packageName", PLUGIN);
        app.getContentResolver().call(uri, "retrieve", null, param);
        assertTrue(ProcessCache.RUNNING_PROCESSES_MAPPING.isEmpty());
    }
}

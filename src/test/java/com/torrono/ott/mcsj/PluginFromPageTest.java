package com.torrono.ott.mcsj;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.torrono.lib.app.compat.JsPlugin;
import com.torrono.lib.app.compat.WebInteractor;
import com.torrono.lib.app.utils.PluginUtilNew;
import com.torrono.stub.backend.UniversalBackend;

import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the page's `Plugin` bridge downloads a plugin APK, installs it through the host provider and launches it. */
@RunWith(RobolectricTestRunner.class)
public class PluginFromPageTest {
    private static final String PLUGIN = "com.example.game";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private byte[] pluginApk() throws Exception {
        File manifest = tmp.newFile("AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + PLUGIN + "\" android:versionCode=\"2\"><application>"
                + "<activity android:name=\".Main\"><intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
                + "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity>"
                + "</application></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(tmp.getRoot(), "game.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return Files.readAllBytes(apk.toPath());
    }

    /**
     * Download and install through the host provider; then the launch. On a box the standalone hooks let the
     * package manager answer for an installed plugin; Robolectric's package manager takes no hooks, so the test
     * registers the installed APK with it, as the hooked package manager would answer, before the page starts it again.
     */
    @Test
    public void startPluginDownloadsInstallsAndLaunches() throws Exception {
        UniversalBackend.putFile("game.apk", pluginApk());
        Page page = new Page();
        JsPlugin plugin = page.bridge("Plugin");
        assertFalse(plugin.isInstalled(PLUGIN, "2"));
        assertTrue(plugin.startPlugin(PLUGIN, UniversalBackend.fileUrl("game.apk"), "2", "{}"));
        page.await("Epg.onPluginDownloadStart");
        page.await("Epg.onPluginInstallSucceed");
        assertTrue(plugin.isInstalled(PLUGIN, "2"));
        String apk = PluginUtilNew.getPluginApkPath(page.activity, PLUGIN);
        assertTrue(new File(apk).exists());

        registerLaunch(page, apk);
        assertTrue(plugin.startPlugin(PLUGIN, UniversalBackend.fileUrl("game.apk"), "2", "{\"level\":1}"));
        Intent launch = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(PLUGIN + ".Main", launch.getComponent().getClassName());
        assertEquals("{\"level\":1}", launch.getStringExtra("lt_params"));

        plugin.unInstallPlugin(PLUGIN);
        assertFalse(plugin.isInstalled(PLUGIN, "2"));
    }

    /** An upgrade needs room in the files dir it downloads to; without room the installed plugin stays installed. */
    @Test
    public void upgradeNeedsRoomWhereItDownloadsAndKeepsThePluginWithout() throws Exception {
        UniversalBackend.putFile("game.apk", pluginApk());
        Page page = new Page();
        JsPlugin plugin = page.bridge("Plugin");
        assertTrue(plugin.startPlugin(PLUGIN, UniversalBackend.fileUrl("game.apk"), "2", "{}"));
        page.await("Epg.onPluginDownloadStart");
        page.await("Epg.onPluginInstallSucceed");
        ShadowStatFs.registerStats(page.activity.getFilesDir(), 100000, 10, 10);
        assertFalse(plugin.startPlugin(PLUGIN, UniversalBackend.fileUrl("game.apk"), "3", "{}"));
        assertTrue(plugin.isInstalled(PLUGIN, "2"));
        ShadowStatFs.registerStats(page.activity.getFilesDir(), 100000, 100000, 100000);
        assertTrue(plugin.startPlugin(PLUGIN, UniversalBackend.fileUrl("game.apk"), "3", "{}"));
        page.await("Epg.onPluginInstallSucceed");
        plugin.unInstallPlugin(PLUGIN);
    }

    /** Plays the package manager hook's part here; PluginContentProviderTest checks the hook's own answer. */
    private static void registerLaunch(Page page, String apk) {
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = page.activity.getPackageManager().getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES).activities[0];
        shadowOf(page.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PLUGIN), main);
    }

    /** The `android` bridge's plugin calls answer from the host provider: install of an APK put at the plugin path, lookup, start, removal. */
    @Test
    public void androidPluginCallsAnswerFromTheProvider() throws Exception {
        Page page = new Page();
        WebInteractor android = page.bridge("android");
        assertFalse(android.checkPluginExisted(PLUGIN));
        File apk = new File(android.getPluginApkPath(PLUGIN));
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), pluginApk());
        assertTrue(android.installPlugin(PLUGIN, 2));
        assertTrue(android.checkPluginExisted(PLUGIN));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        assertTrue(android.checkAvailableSpace(1));
        assertFalse(android.checkAvailableSpace(4000));

        registerLaunch(page, apk.getPath());
        android.startPlugin(PLUGIN, "{\"level\":2}");
        assertEquals("{\"level\":2}", shadowOf(page.activity).getNextStartedActivity().getStringExtra("lt_params"));
        android.uninstallPlugin(PLUGIN);
        assertFalse(android.checkPluginExisted(PLUGIN));
        assertFalse(apk.exists());
    }
}

package com.torrono.ott.mcsj;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.torrono.lib.app.compat.PermissionInteractor;
import com.torrono.lib.app.compat.WebInteractor;
import com.torrono.ott.lib.log.LogConfig;
import com.torrono.ott.lib.log.LogManager;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.download.JsonDownload;
import com.torrono.ott.lib.universal.common.service.NetSpeedService;
import com.torrono.ott.lib.universal.web.account.AccountHelper;
import com.torrono.stub.backend.UniversalBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The page's device services on the `android`, `jsonDownload`, `AccountApi` and `Permission` bridges, to the value returned or Epg.* on the page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFromPageTest {
    private Page page;
    private WebInteractor android;

    private void load() {
        page = new Page();
        android = page.bridge("android");
    }

    @After
    public void restore() {
        BaseConfig.CHANNEL_CODE = "dangbei";
        LogManager.setUrl(null);
        ReflectionHelpers.setStaticField(LogConfig.class, "builder", null);
        ReflectionHelpers.setStaticField(LogManager.class, "writeThreadLive", false);
    }

    @Test
    public void screenAppAndDeviceFacts() throws Exception {
        load();
        PackageInfo info = page.activity.getPackageManager().getPackageInfo(page.activity.getPackageName(), 0);
        assertTrue(android.getScreenWidth() > 0 && android.getScreenHeight() > 0);
        assertEquals(info.versionName, android.getApkVersionName());
        assertEquals(info.versionCode, android.getApkVersionCode());
        assertEquals("com.torrono.ott.mcsj", android.getApkPackageName());
        assertEquals(BaseConfig.CHANNEL_CODE, android.getChannelCode());
        assertEquals(BaseConfig.PRODUCT_CODE, android.getProductCode());
        assertEquals(Build.MODEL, new JSONObject(android.getDeviceInfo()).getString("model"));
        assertFalse(android.getUserId().isEmpty());
        assertFalse(android.getId().isEmpty());
        assertTrue(android.getMacAddress() != null && android.getWifiMacAddr() != null && android.getEthernetMacAddr() != null);
    }

    @Test
    public void musicAndSystemVolume() throws Exception {
        load();
        AudioManager audio = (AudioManager) page.activity.getSystemService(Context.AUDIO_SERVICE);
        int max = android.maxMusicVolume();
        assertEquals(0, android.setMusicVolume(5));
        assertEquals(0, android.upMusicVolume());
        assertEquals(8, android.currentMusicVolume());
        assertEquals(0, android.downMusicVolume());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        android.setMusicVolume(max + 10);
        assertEquals(max, new JSONObject(android.getMusicVolumeInfo()).getInt("currentVolume"));
        android.downSystemVolume();
        assertEquals(max - 1, android.currentMusicVolume());
    }

    @Test
    public void storageFilesAndPreferences() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        load();
        String dir = android.getDownloadCacheDir() + "page/";
        assertTrue(new File(dir).isAbsolute());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), new JSONArray(android.getAvailableStorageList()).get(0));
        android.createDir(dir + "a");
        assertEquals("0", android.saveString(dir + "a/note.txt", "one"));
        assertEquals("0", android.addString(dir + "a/note.txt", ",two"));
        assertEquals("one,two", android.getString(dir + "a/note.txt"));
        assertEquals("0", android.createFile(dir + "b/c/empty.txt"));
        assertEquals("0", android.isExistFile(dir + "b/c/empty.txt"));
        JSONArray list = new JSONArray(android.getFileNameList(dir + "a"));
        assertEquals("note.txt", list.getJSONObject(0).getString("name"));
        android.deleteFile(dir + "a/note.txt");
        assertEquals("1", android.isExistFile(dir + "a/note.txt"));
        android.deleteAll(dir);
        assertFalse(new File(dir + "b").exists());

        android.writePreference("pagePrefs", "level", "3");
        assertEquals("3", android.readPreference("pagePrefs", "level", "0"));
        android.removePreference("pagePrefs", "level");
        assertEquals("0", android.readPreference("pagePrefs", "level", "0"));
    }

    @Test
    public void clearingTheWebViewCacheKeepsTheAppFiles() throws Exception {
        load();
        File kept = new File(page.activity.getFilesDir(), "page/kept.txt");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), new byte[]{1});
        File cached = new File(page.activity.getCacheDir(), "webviewCache/page.css");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{2});
        android.clearWebViewCache();
        assertTrue(kept.exists());
        assertFalse(cached.exists());
    }

    @Test
    public void downloadsReportProgressAndStatus() throws Exception {
        load();
        byte[] data = new byte[300 * 1024];
        Arrays.fill(data, (byte) 7);
        UniversalBackend.putFile("page.bin", data);
        String url = UniversalBackend.fileUrl("page.bin");
        String dir = android.getDownloadCachePath("pageDownloads/");
        assertEquals(0, android.startDownload(dir, url));
        String progress = "";
        for (int i = 0; i < 500 && !progress.contains("Epg.onDownloadProgressChanged("); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            progress = String.valueOf(page.web().getLastLoadedUrl());
        }
        assertTrue(progress, progress.contains(", " + data.length + ")"));
        page.await("Epg.onDownloadStatusChanged('" + url + "', 0)");
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "page.bin").toPath()));

        UniversalBackend.putFile("stopped.bin", data);
        url = UniversalBackend.fileUrl("stopped.bin");
        android.startDownload(dir + "stopped.bin", url);
        android.stopDownload(url);
        android.startDownload(dir + "cancelled.bin", url);
        android.cancelDownload(url);
        android.startDownload(dir + "all.bin", url);
        android.stopAllDownload();
        android.startDownload(dir + "all.bin", url);
        android.cancleAllDownload();
        page.run(1500);
        for (String call : page.calls) {
            assertFalse(call, call.contains("stopped.bin"));
        }
    }

    @Test
    public void aPageDownloadThatFailsTellsThePage() throws Exception {
        load();
        android.startDownload(UniversalBackend.fileUrl("missing.bin"));
        page.await("Epg.onDownloadCallback(-1,'')");
    }

    @Test
    public void jsonDownloadAnswersThePage() throws Exception {
        load();
        JsonDownload json = page.bridge("jsonDownload");
        json.setRequestProperty("token", "t-1");
        json.getDownloadJson(page.server + UniversalBackend.JSON.substring(1) + "?a=1");
        String get = page.await("Epg.jsonGetDownloadResponse(");
        assertTrue(get, get.contains("\"method\":\"GET\"") && get.contains("\"token\":\"t-1\"") && get.contains("\"a\":\"1\""));
        json.postDownloadJson(page.server + UniversalBackend.JSON.substring(1));
        assertTrue(page.await("Epg.jsonPostDownloadResponse(").contains("\"method\":\"POST\""));
        json.postDownloadJson(page.server + "universal/none");
        page.await("Epg.jsonDownloadException('message:");
        json.getDownloadJson("");
        page.await("Epg.jsonDownloadException('url is empty')");
    }

    @Test
    public void netStatusAndNetSpeed() {
        BaseConfig.CHANNEL_CODE = "anhui_sarft";
        load();
        page.run(100);
        page.calls.clear();
        page.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("ethernet_state", false));
        page.await("'EVENT_NET_OFF'");
        page.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("ethernet_state", true));
        page.await("'EVENT_NET_ON'");

        // Robolectric runs no service: the bridge's service made and bound as the system would
        ServiceController<NetSpeedService> service = Robolectric.buildService(NetSpeedService.class).create();
        shadowOf(page.activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(page.activity, NetSpeedService.class), service.get().onBind(null));
        android.startNetSpeedService();
        assertEquals(NetSpeedService.class.getName(), shadowOf(page.activity).getNextStartedService().getComponent().getClassName());
        service.startCommand(0, 1);
        page.run(100);
        assertTrue(android.getNetSpeed().endsWith("/s"));
        android.stopNetSpeedService();
        assertEquals("0", android.getNetSpeed());
    }

    @Test
    public void pingTracerouteLogUploadAndWhiteList() throws Exception {
        load();
        android.execPing("127.0.0.1");
        page.await("Epg.onPingCallback('&nbsp;&nbsp;【ping命令执行结束】')");
        android.execPing("");
        page.await("Epg.onPingCallback('清输入测试链接地址')");
        android.execTraceroute("127.0.0.1");
        page.await("Epg.onTraceRouteCallback('<br>&nbsp;&nbsp;【");

        android.setLogConfig("{\"masterSwitch\":true,\"cache\":true,\"cachePath\":\"/pageLog\",\"prefix\":\"pagelog\",\"upLoadUrl\":\""
                + page.server + UniversalBackend.UPLOAD.substring(1) + "\"}");
        UniversalBackend.uploads().clear();
        android.uploadLog(page.server + UniversalBackend.UPLOAD.substring(1));
        for (int i = 0; i < 100 && UniversalBackend.uploads().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("pagelog.zip", UniversalBackend.uploads().get(0).fileName);

        android.addWhiteList("{\"whiteDomainName\":[\"cdn.page.test\"],\"whiteStr\":[\"/vr/\"]}");
        JSONObject white = new JSONObject(android.getWhite());
        assertTrue(white.toString(), white.getJSONArray("whiteDomainName").toString().contains("cdn.page.test"));
    }

    @Test
    public void appsInstallStartAndSettings() throws Exception {
        load();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.torrono.ott.health";
        shadowOf(page.activity.getPackageManager()).installPackage(other);
        assertTrue(android.isInstall("com.torrono.ott.health"));
        assertFalse(android.isInstall("com.torrono.none"));

        File apk = new File(android.getDownloadCachePath("game.apk"));
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        assertEquals(0, android.installApk(apk.getPath()));
        Intent install = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.torrono.ott.mcsj.fileProvider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(-1, android.installApk(apk.getPath() + ".none"));

        assertEquals(0, android.startApp("com.torrono.ott.health", "com.torrono.ott.health.Main", "from", "mcsj"));
        assertEquals("mcsj", shadowOf(page.activity).getNextStartedActivity().getStringExtra("from"));
        android.startApk("com.torrono.ott.health", "com.torrono.ott.health.Main", null, "{\"level\":3,\"vip\":true}");
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(3, started.getIntExtra("level", 0));
        assertTrue(started.getBooleanExtra("vip", false));
        assertEquals(0, android.openSetting());
        assertEquals("com.android.settingsEx", shadowOf(page.activity).getNextStartedActivity().getComponent().getPackageName());
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    /**
     * The maker's other app on the box, with the device code in its LTContentProvider: it answers
     * the given code, or refuses (null) like a provider that is not exported.
     */
    public static class OtherAppProvider extends ContentProvider {
        private final String code;
        public OtherAppProvider(String code) { this.code = code; }
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            if (code == null) {
                throw new SecurityException("Permission Denial: not exported");
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"deviceCode"});
            cursor.addRow(new Object[]{code});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void accountAndPermissions() throws Exception {
        load();
        AccountHelper account = page.bridge("AccountApi");
        ShadowContentResolver.registerProviderInternal("com.torrono.ott.health", new OtherAppProvider("LT-HEALTH-9"));
        assertEquals("LT-HEALTH-9", account.getDeviceCode());
        try (Cursor cursor = page.activity.getContentResolver().query(Uri.parse("content://com.torrono.ott.mcsj/deviceCode"), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("LT-HEALTH-9", cursor.getString(0));
        }

        PermissionInteractor permission = page.bridge("Permission");
        assertFalse(permission.checkPermission(Manifest.permission.CAMERA));
        permission.requestPermission(7, Manifest.permission.CAMERA);
        assertEquals(Manifest.permission.CAMERA, shadowOf(page.activity).getLastRequestedPermission().requestedPermissions[0]);
        page.activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        page.await("PermissionCallback.onRequestPermissionsResult(7,'android.permission.CAMERA', false)");
    }

    /** Runs the call until the program ends its process, and stops it there. */
    private static void untilExit(Runnable call) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            call.run();
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void exitClearCacheAndHomeKey() {
        load();
        untilExit(android::exitAPK);
        assertTrue(page.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        load();
        untilExit(android::clearCache);
        assertTrue(page.activity.isFinishing());

        load();
        untilExit(() -> {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            page.run(500);
        });
        assertTrue(page.activity.isFinishing());
    }
}

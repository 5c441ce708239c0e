package com.torrono.ott.lib.universal.web.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.tool.WebActivityHelper;
import com.torrono.ott.lib.universal.common.view.UpdateDialog;
import com.torrono.ott.lib.universal.common.view.VersionDialog;
import com.torrono.stub.backend.UniversalBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Self-upgrade (check -> VersionDialog -> UpdateDialog -> download -> install intent) and the home key, on the library's BaseActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseActivityTest {

    public static class TvActivity extends BaseActivity {
        boolean homePressed;

        @Override public String getActivityFlag() { return "tv"; }
        @Override public void initData() { }
        @Override public void initView() { }
        @Override public void initListener() { }
        @Override public void onHomePressed() { homePressed = true; }
    }

    private final BlockingQueue<Object[]> checks = new ArrayBlockingQueue<>(1);

    @Before
    public void setUp() {
        BaseConfig.initConfig(RuntimeEnvironment.getApplication());
        BaseConfig.API_SERVER = UniversalBackend.install().baseUrl();
        BaseConfig.APK_UPDATE_SERVER_NEW = BaseConfig.API_SERVER + "gsg/app/check-apk-upgrade";
    }

    private JSONObject check(String version) throws InterruptedException {
        WebActivityHelper.checkApkUpdateNew(RuntimeEnvironment.getApplication(), BaseConfig.APK_UPDATE_SERVER_NEW, BaseConfig.APP_CODE,
                version, 40000, BaseConfig.UPDATE_TYPE, (hasNew, data, tips) -> checks.add(new Object[]{hasNew, data, tips}));
        Object[] result = checks.poll(10, TimeUnit.SECONDS);
        assertEquals((String) result[2], result[0], result[1] != null);
        return (JSONObject) result[1];
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        JSONObject data = check(BaseConfig.APP_VERSION_NAME);
        assertFalse(data.getBoolean("isForced"));

        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        activity.showVersionDialog(data.getString("description"), data.getString("newApkVersion"), data.getString("apkUrl"), true);
        VersionDialog versionDialog = (VersionDialog) ShadowDialog.getLatestDialog();
        versionDialog.findViewById(VersionDialog.ID_UPGRADE).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        Intent install = null;
        for (int i = 0; i < 1000 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(activity.getApkSaveDir() + UniversalBackend.LATEST_APK);
        assertEquals(FileProvider.getUriForFile(activity, "com.torrono.ott.mcsj.fileProvider", apk), install.getData());
        assertArrayEquals(UniversalBackend.file(UniversalBackend.LATEST_APK), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void theUpgradeStrategyAndTheVersionDecide() throws Exception {
        assertEquals(null, check(UniversalBackend.LATEST_VERSION));

        UniversalBackend.sUpdateStrategy = "onekeyforce";
        try {
            JSONObject data = check(BaseConfig.APP_VERSION_NAME);
            assertTrue(data.getBoolean("isForced"));
            assertFalse(data.getBoolean("needShowDialog"));
        } finally {
            UniversalBackend.sUpdateStrategy = "advise";
        }
    }

    @Test
    public void versionPartsAreComparedAsNumbers() throws Exception {
        assertNotNull(check("4.00.100"));
    }

    @Test
    public void theHomeKeyReachesTheActivity() {
        ActivityController<TvActivity> controller = Robolectric.buildActivity(TvActivity.class).setup();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().homePressed);
    }
}

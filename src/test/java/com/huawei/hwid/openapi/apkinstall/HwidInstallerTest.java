package com.huawei.hwid.openapi.apkinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Huawei ID installer after its download: a failed one is reported, a done one offers the install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HwidInstallerTest {

    @Test
    public void downloadedApkGoesToPackageInstaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwidInstaller installer = new HwidInstaller(activity);
        installer.downloadDialog = ProgressDialog.show(activity, "", "", true);
        String path = activity.getCacheDir() + "/hwid.apk";

        installer.handler.handleMessage(Message.obtain(null, 0, path));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("下载失败"));

        installer.handler.handleMessage(Message.obtain(null, 1, path));
        assertEquals(path, installer.apkPath);
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // without INSTALL_PACKAGES the system installer is asked
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("file://" + path, intent.getDataString());
    }
}

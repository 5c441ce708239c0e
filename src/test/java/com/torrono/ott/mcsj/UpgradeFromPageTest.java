package com.torrono.ott.mcsj;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.torrono.ott.lib.universal.common.view.UpdateDialog;
import com.torrono.ott.lib.universal.common.view.VersionDialog;
import com.torrono.stub.backend.UniversalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Self-upgrade once the privacy policy is agreed: the check, VersionDialog, UpdateDialog, the download and the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFromPageTest {

    @Test
    public void newReleaseIsDownloadedAndHandedToTheInstaller() throws Exception {
        Page page = new Page();
        VersionDialog version = (VersionDialog) ShadowDialog.getLatestDialog();
        version.findViewById(VersionDialog.ID_UPGRADE).performClick();
        Intent install = grantStorageAndAwaitInstall(page);
        Uri apk = install.getData();
        assertEquals("com.torrono.ott.mcsj.fileProvider", apk.getAuthority());
        assertTrue(apk.getPath().endsWith("/" + UniversalBackend.LATEST_APK));
        assertEquals("application/vnd.android.package-archive", install.getType());
        File saved = new File(page.activity.getApkSaveDir(), UniversalBackend.LATEST_APK);
        assertArrayEquals(UniversalBackend.file(UniversalBackend.LATEST_APK), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aOneKeyForcedReleaseIsDownloadedWithoutThePrompt() throws Exception {
        UniversalBackend.sUpdateStrategy = "onekeyforce";
        try {
            Page page = new Page();
            assertFalse(ShadowDialog.getLatestDialog() instanceof VersionDialog);
            assertEquals(Intent.ACTION_VIEW, grantStorageAndAwaitInstall(page).getAction());
        } finally {
            UniversalBackend.sUpdateStrategy = "advise";
        }
    }

    /** Grants the storage permission the screen asked for, checks the download dialog, and waits for the installer's intent. */
    private static Intent grantStorageAndAwaitInstall(Page page) throws InterruptedException {
        String[] storage = shadowOf(page.activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(page.activity.getApplication()).grantPermissions(storage);
        int[] granted = new int[storage.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        page.activity.onRequestPermissionsResult(111, storage, granted);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        Intent install = new Intent();
        for (int i = 0; i < 200 && !Intent.ACTION_VIEW.equals(install.getAction()); i++) {
            page.run(50);
            Thread.sleep(50);
            Intent started = shadowOf(page.activity).getNextStartedActivity();
            install = started == null ? install : started;
        }
        return install;
    }
}

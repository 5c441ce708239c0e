package com.torrono.lrcsparkour.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A resource pack may not write outside the game's folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnzipFromAssetsTest {

    @Test
    public void anEntryLeavingTheGameFolderStopsTheUnzip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppActivity.packageName = "com.torrono.slip";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(app.getFilesDir(), "com.torrono.slip.zip")))) {
            zip.putNextEntry(new ZipEntry("../outside.txt"));
            zip.write(1);
        }
        int[] progress = {-1};
        UnzipFromAssets unzip = new UnzipFromAssets(new UnzipMonitor.UnzipListener() {
            public void onProgress(int percent) { progress[0] = percent; }
            public void onFinished(int which) { }
        });
        String dir = app.getFilesDir() + "/com.torrono.slip/";
        assertEquals(1, unzip.GetFileList(app, 1, null, true, true));
        try {
            unzip.unZip(app, dir, 1, false, "");
            fail();
        } catch (IOException expected) {
        }
        assertFalse(new File(app.getFilesDir(), "outside.txt").exists());
        assertEquals(-1, progress[0]);
    }

    @Test
    public void aPackWithoutFolderEntriesUnzipsIntoItsFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppActivity.packageName = "com.torrono.flat";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(app.getFilesDir(), "com.torrono.flat.zip")))) {
            zip.putNextEntry(new ZipEntry("src/main.lua"));
            zip.write(1);
        }
        int[] progress = {-1};
        UnzipFromAssets unzip = new UnzipFromAssets(new UnzipMonitor.UnzipListener() {
            public void onProgress(int percent) { progress[0] = percent; }
            public void onFinished(int which) { }
        });
        unzip.unZip(app, app.getFilesDir() + "/com.torrono.flat/", 1, false, "");
        assertTrue(new File(app.getFilesDir(), "com.torrono.flat/src/main.lua").exists());
        assertEquals(100, progress[0]);
    }
}

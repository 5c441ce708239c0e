package com.torrono.ott.lib.universal.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** The page's storage lists: a USB disk that the box mounted is an extend storage; one taken out is gone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UsbPathUtilTest {

    @Test
    public void aMountedUsbDiskIsListedAndAnEjectedOneIsNot() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File usb = new File(app.getCacheDir(), "usb0");
        File ejected = new File(app.getCacheDir(), "usb1");
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb0", usb, "USB", android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb1", ejected, "USB", android.os.Process.myUserHandle(), Environment.MEDIA_UNMOUNTED).setIsRemovable(true).build());

        assertEquals(Collections.singletonList(usb.getAbsolutePath()), UsbPathUtil.getAvailableExtendStorageList(app));
        assertEquals(Arrays.asList(Environment.getExternalStorageDirectory().getAbsolutePath(), usb.getAbsolutePath()),
                UsbPathUtil.getAvailableStorageList(app));
    }
}

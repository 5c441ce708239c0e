package com.torrono.ott.lib.universal.web.account;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.torrono.ott.mcsj.DeviceFromPageTest.OtherAppProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

/** The page's AccountApi: the box's device code, kept once set, handed to the maker's other apps through LTContentProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountHelperTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field instance = AccountHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aSetDeviceCodeStaysAndTheProviderAnswersIt() {
        AccountHelper account = AccountHelper.getInstance(app);
        assertEquals(1, account.setDeviceCode("LT-0001"));
        assertEquals(0, account.setDeviceCode("LT-0002"));

        try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.torrono.ott.mcsj/deviceCode"), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("LT-0001", cursor.getString(0));
        }
    }

    @Test
    public void theCodeOnTheStorageComesBackAfterAReinstall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "com.torrono.ott.mcsj");
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, AccountHelper.FILE_ACOUNT))) {
            out.write("{\"UUID\":\"uuid-7\",\"DEVICECODE\":\"LT-0007\"}");
        }

        AccountHelper account = AccountHelper.getInstance(app);
        assertEquals("LT-0007", account.getDeviceCode());
        assertEquals("uuid-7", account.getUUID());
    }

    @Test
    public void anAppThatRefusesDoesNotHideTheCodeOfTheNextApp() {
        ShadowContentResolver.registerProviderInternal("com.torrono.kalaok2", new OtherAppProvider(null));
        ShadowContentResolver.registerProviderInternal("com.torrono.ott.health", new OtherAppProvider("LT-HEALTH-9"));
        assertEquals("LT-HEALTH-9", AccountHelper.getInstance(app).getDeviceCode());
    }
}

package com.torrono.ott.lib.universal.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.torrono.ott.lib.universal.common.config.BaseConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The page's user id: 16 upper-case hex characters that stay the same; released channels keep the id they stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceIdUtilTest {

    @After
    public void tearDown() {
        BaseConfig.CHANNEL_CODE = null;
    }

    @Test
    public void theUserIdIsStableAndReleasedChannelsKeepTheStoredOne() {
        Application app = RuntimeEnvironment.getApplication();
        BaseConfig.CHANNEL_CODE = "dangbei";
        String id = DeviceIdUtil.getId(app, null);
        assertTrue(id, id.matches("[0-9A-F]{16}"));
        assertEquals(id, DeviceIdUtil.getId(app, null));

        BaseConfig.CHANNEL_CODE = "xiaomi";
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lt_user_id", "abcdef0123456789").commit();
        assertEquals("ABCDEF0123456789", DeviceIdUtil.getId(app, null));
    }
}

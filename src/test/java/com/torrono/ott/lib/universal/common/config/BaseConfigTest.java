package com.torrono.ott.lib.universal.common.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torrono.ott.lib.universal.common.util.DeviceIdUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The user id goes out only after the user agreed to the privacy policy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseConfigTest {

    @After
    public void tearDown() {
        BaseConfig.HAS_AGREE_PRIVACY_POLICE = false;
        BaseConfig.USER_ID = null;
    }

    @Test
    public void theUserIdWaitsForThePrivacyPolicy() {
        Application app = RuntimeEnvironment.getApplication();
        BaseConfig.initConfig(app);
        assertEquals("", BaseConfig.getUserId());

        SpUtil.put(app, "hasAgreePrivacyPolicy", true);
        BaseConfig.initConfig(app);
        assertEquals(DeviceIdUtil.getId(app, BaseConfig.CHANNEL_CODE), BaseConfig.getUserId());
    }
}

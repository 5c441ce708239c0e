package com.welvazo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/** Box facts read from the operator's system properties and secure settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetSysInfoTest {
    @Test
    public void readsBoxFactsAfterTheKeyIsGiven() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(GetSysInfo.getInstance("10000", app));
        assertTrue(GetSysInfo.getInstance("10086", app) != null);

        ShadowSystemProperties.override("epg.login", "1");
        ShadowSystemProperties.override("epg.userid", "u100");
        assertTrue(GetSysInfo.isEpgLogined());
        assertEquals("u100", GetSysInfo.getEpgUserId());
        ShadowSystemProperties.override("epg.login", "0");
        assertFalse(GetSysInfo.isEpgLogined());

        assertEquals("stable", GetSysInfo.getUpgradeMode());
        Settings.Secure.putString(app.getContentResolver(), "upgradeMode", "beta");
        assertEquals("beta", GetSysInfo.getUpgradeMode());
        assertEquals("unknown,not found SWSettings.", GetSysInfo.getFrameworkVersion());
    }
}

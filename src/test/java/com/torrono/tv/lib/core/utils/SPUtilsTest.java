package com.torrono.tv.lib.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings go to the named preferences file, or to the app's default one when no name is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SPUtilsTest {

    @Test
    public void valuesGoToTheNamedOrTheDefaultFile() {
        Application app = RuntimeEnvironment.getApplication();

        SPUtils.putLong(app, "plugin_info", "lastUse", 1700000000000L);
        SPUtils.putString(app, "", "channel", "dangbei");

        assertEquals(1700000000000L, app.getSharedPreferences("plugin_info", Context.MODE_PRIVATE).getLong("lastUse", 0));
        assertEquals("dangbei", PreferenceManager.getDefaultSharedPreferences(app).getString("channel", null));
        assertFalse(SPUtils.isKeyExist(app, "plugin_info", "channel"));
    }
}
